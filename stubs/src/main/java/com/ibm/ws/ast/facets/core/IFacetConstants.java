/* Stand-in for outside code (WebSphere facets): ids of the WebSphere extended and coexistence facets
 * (declared with WebSphere versions in the stubs plugin.xml). */
package com.ibm.ws.ast.facets.core;

public interface IFacetConstants {
	String APPCLIENT_EXTENDED_FACET_ID = "com.ibm.websphere.extended.appclient";
	String EAR_EXTENDED_FACET_ID = "com.ibm.websphere.extended.ear";
	String WEB_EXTENDED_FACET_ID = "com.ibm.websphere.extended.web";
	String APPCLIENT_COEXISTENCE_FACET_ID = "com.ibm.websphere.coexistence.appclient";
	String EAR_COEXISTENCE_FACET_ID = "com.ibm.websphere.coexistence.ear";
	String WEB_COEXISTENCE_FACET_ID = "com.ibm.websphere.coexistence.web";
}
