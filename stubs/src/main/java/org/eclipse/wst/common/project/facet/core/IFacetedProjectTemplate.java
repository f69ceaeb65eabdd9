/* Stand-in for outside code (WTP faceted project framework): a template for new faceted projects
 * (declared under the facets extension point as <template id label><fixed facet/></template>). */
package org.eclipse.wst.common.project.facet.core;

import java.util.Set;

public interface IFacetedProjectTemplate {
	Set<IProjectFacet> getFixedProjectFacets();
}
