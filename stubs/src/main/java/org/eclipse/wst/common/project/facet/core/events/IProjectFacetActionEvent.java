/* Stand-in for outside code (WTP faceted project framework): the event around one facet action. */
package org.eclipse.wst.common.project.facet.core.events;

import org.eclipse.wst.common.project.facet.core.IProjectFacet;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;

public interface IProjectFacetActionEvent extends IFacetedProjectEvent {
	IProjectFacet getProjectFacet();

	IProjectFacetVersion getProjectFacetVersion();

	Object getActionConfig();
}
