/* Stand-in for outside code (WTP J2EE): properties of Java EE module facet install models. */
package org.eclipse.jst.j2ee.project.facet;

public interface IJ2EEModuleFacetInstallDataModelProperties extends IJ2EEFacetInstallDataModelProperties {
	String MODULE_URI = "IJ2EEModuleFacetInstallDataModelProperties.MODULE_URI";
}
