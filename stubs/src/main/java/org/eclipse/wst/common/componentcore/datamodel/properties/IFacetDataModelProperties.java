/* Stand-in for outside code (WTP component core): the properties of a facet install data model. */
package org.eclipse.wst.common.componentcore.datamodel.properties;

public interface IFacetDataModelProperties {
	String FACET_PROJECT_NAME = "IFacetDataModelProperties.FACET_PROJECT_NAME";
	String FACET_ID = "IFacetDataModelProperties.FACET_ID";
	String FACET_VERSION_STR = "IFacetDataModelProperties.FACET_VERSION_STR";
	String FACET_VERSION = "IFacetDataModelPropeties.FACET_VERSION";
	String FACETED_PROJECT_WORKING_COPY = "IFacetDataModelProperties.FACETED_PROJECT_WORKING_COPY";
}
