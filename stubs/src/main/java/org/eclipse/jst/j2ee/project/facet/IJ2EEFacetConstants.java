/* Stand-in for outside code (WTP J2EE): the Java EE module facets and the versions the code names. */
package org.eclipse.jst.j2ee.project.facet;

import org.eclipse.wst.common.project.facet.core.IProjectFacet;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;

public interface IJ2EEFacetConstants {
	String EJB = "jst.ejb";
	String DYNAMIC_WEB = "jst.web";
	String APPLICATION_CLIENT = "jst.appclient";
	String ENTERPRISE_APPLICATION = "jst.ear";
	String UTILITY = "jst.utility";
	String JAVA = "java";

	IProjectFacet EJB_FACET = ProjectFacetsManager.getProjectFacet(EJB);
	/**
	 * Only a few versions per facet are declared in this stub, while the WTP interface also
	 * declares the other module versions, such as EJB 2.1 or web 3.0.
	 */
	IProjectFacetVersion EJB_30 = EJB_FACET.getVersion("3.0");
	IProjectFacetVersion EJB_31 = EJB_FACET.getVersion("3.1");
	IProjectFacetVersion EJB_32 = EJB_FACET.getVersion("3.2");

	IProjectFacet DYNAMIC_WEB_FACET = ProjectFacetsManager.getProjectFacet(DYNAMIC_WEB);
	IProjectFacetVersion DYNAMIC_WEB_25 = DYNAMIC_WEB_FACET.getVersion("2.5");

	IProjectFacet APPLICATION_CLIENT_FACET = ProjectFacetsManager.getProjectFacet(APPLICATION_CLIENT);
	IProjectFacetVersion APPLICATION_CLIENT_50 = APPLICATION_CLIENT_FACET.getVersion("5.0");

	IProjectFacet ENTERPRISE_APPLICATION_FACET = ProjectFacetsManager.getProjectFacet(ENTERPRISE_APPLICATION);
	IProjectFacetVersion ENTERPRISE_APPLICATION_50 = ENTERPRISE_APPLICATION_FACET.getVersion("5.0");

	IProjectFacet UTILITY_FACET = ProjectFacetsManager.getProjectFacet(UTILITY);
}
