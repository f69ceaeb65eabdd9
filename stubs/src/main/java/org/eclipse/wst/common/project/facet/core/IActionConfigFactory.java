/* Stand-in for outside code (WTP faceted project framework): makes the default configuration object of a facet action. */
package org.eclipse.wst.common.project.facet.core;

import org.eclipse.core.runtime.CoreException;

public interface IActionConfigFactory {
	Object create() throws CoreException;
}
