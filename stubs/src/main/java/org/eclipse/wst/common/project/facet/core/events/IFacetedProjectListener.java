/* Stand-in for outside code (WTP faceted project framework): declared under
 * org.eclipse.wst.common.project.facet.core.listeners (<listener class eventTypes="POST_INSTALL,..."/>). */
package org.eclipse.wst.common.project.facet.core.events;

public interface IFacetedProjectListener {
	void handleEvent(IFacetedProjectEvent event);
}
