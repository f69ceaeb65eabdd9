/* Stand-in for outside code (WTP faceted project framework): an editable copy of a faceted project's set-up. */
package org.eclipse.wst.common.project.facet.core;

import org.eclipse.wst.common.project.facet.core.events.IFacetedProjectEvent;
import org.eclipse.wst.common.project.facet.core.events.IFacetedProjectListener;

public interface IFacetedProjectWorkingCopy extends IFacetedProjectBase {
	/** The facets a new project on the primary runtime starts with. */
	IPreset getDefaultConfiguration();

	void addListener(IFacetedProjectListener listener, IFacetedProjectEvent.Type... types);

	void removeListener(IFacetedProjectListener listener);

	void dispose();
}
