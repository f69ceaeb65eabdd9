/* Stand-in for outside code (WTP faceted project framework): one component of a runtime (the components a server
 * runtime's type lists). Adapters, e.g. the UI's label provider, come from the <adapter> entries of
 * org.eclipse.wst.common.project.facet.core.runtimes for the component's type. */
package org.eclipse.wst.common.project.facet.core.runtime;

import org.eclipse.core.runtime.IAdaptable;

public interface IRuntimeComponent extends IAdaptable {
	IRuntimeComponentType getRuntimeComponentType();
}
