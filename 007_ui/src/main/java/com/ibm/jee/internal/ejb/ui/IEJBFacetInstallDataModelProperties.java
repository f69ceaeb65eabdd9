/*
 * Extends the J2EE module facet install properties and binds them to
 * EJBFacetInstallDataModelProvider through _provider_class.
 */
package com.ibm.jee.internal.ejb.ui;

import org.eclipse.jst.j2ee.project.facet.IJ2EEModuleFacetInstallDataModelProperties;

public interface IEJBFacetInstallDataModelProperties extends
		IJ2EEModuleFacetInstallDataModelProperties {
	
	public final Class<EJBFacetInstallDataModelProvider> _provider_class = EJBFacetInstallDataModelProvider.class;
}
