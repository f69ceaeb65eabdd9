/* Stand-in for outside code (WTP J2EE): properties of Java EE facet install models. */
package org.eclipse.jst.j2ee.project.facet;

import org.eclipse.wst.common.componentcore.datamodel.properties.IFacetDataModelProperties;

public interface IJ2EEFacetInstallDataModelProperties extends IFacetDataModelProperties {
	String CONFIG_FOLDER = "IJ2EEFacetInstallDataModelProperties.CONFIG_FOLDER";
	String ADD_TO_EAR = "IJ2EEFacetInstallDataModelProperties.ADD_TO_EAR";
}
