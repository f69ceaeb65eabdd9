/* Stand-in for outside code (WTP faceted project framework): the work of a facet action (install, version change, uninstall). */
package org.eclipse.wst.common.project.facet.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IDelegate {
	void execute(IProject project, IProjectFacetVersion version, Object config, IProgressMonitor monitor) throws CoreException;
}
