/* Stand-in for outside code (WTP component core): the properties of the model that makes a faceted project and
 * installs the facets of the facet install models in its map. */
package org.eclipse.wst.common.componentcore.datamodel.properties;

import java.util.Map;

import org.eclipse.wst.common.frameworks.datamodel.IDataModel;

public interface IFacetProjectCreationDataModelProperties {
	String FACET_PROJECT_NAME = IFacetDataModelProperties.FACET_PROJECT_NAME;
	String FACET_DM_MAP = "IFacetProjectCreationDataModelProperties.FACET_DM_MAP";
	/** The facet runtime (org.eclipse.wst.common.project.facet.core.runtime.IRuntime) the project targets, or null. */
	String FACET_RUNTIME = "IFacetProjectCreationDataModelProperties.FACET_RUNTIME";

	/** Facet install models by facet id. */
	interface FacetDataModelMap extends Map<String, IDataModel> {
		void add(IDataModel facetDataModel);

		IDataModel getFacetDataModel(String facetId);
	}
}
