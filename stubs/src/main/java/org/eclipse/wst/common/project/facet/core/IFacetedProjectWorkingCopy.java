/* Stand-in for outside code (WTP faceted project framework): an editable copy of a faceted project's set-up. */
package org.eclipse.wst.common.project.facet.core;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.wst.common.project.facet.core.events.IFacetedProjectEvent;
import org.eclipse.wst.common.project.facet.core.events.IFacetedProjectListener;
import org.eclipse.wst.common.project.facet.core.runtime.IRuntime;

public interface IFacetedProjectWorkingCopy extends IFacetedProjectBase {
	/** The facets a new project on the primary runtime starts with. */
	IPreset getDefaultConfiguration();

	void setPrimaryRuntime(IRuntime runtime);

	void addListener(IFacetedProjectListener listener, IFacetedProjectEvent.Type... types);

	void removeListener(IFacetedProjectListener listener);

	void commitChanges(IProgressMonitor monitor) throws CoreException;

	void dispose();
}
