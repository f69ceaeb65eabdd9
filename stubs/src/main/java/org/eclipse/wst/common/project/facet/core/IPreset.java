/* Stand-in for outside code (WTP faceted project framework): a named set of facet versions. */
package org.eclipse.wst.common.project.facet.core;

import java.util.Set;

public interface IPreset {
	Set<IProjectFacetVersion> getProjectFacets();
}
