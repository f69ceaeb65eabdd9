/* Stand-in for outside code (WTP faceted project framework): an event on a faceted project. */
package org.eclipse.wst.common.project.facet.core.events;

import org.eclipse.wst.common.project.facet.core.IFacetedProjectBase;

public interface IFacetedProjectEvent {
	enum Type {
		PRE_INSTALL, POST_INSTALL, PRE_UNINSTALL, POST_UNINSTALL, PRE_VERSION_CHANGE, POST_VERSION_CHANGE,
		TARGETED_RUNTIMES_CHANGED, PRIMARY_RUNTIME_CHANGED
	}

	Type getType();

	IFacetedProjectBase getProject();
}
