/*
 * Stand-in for outside code (WebSphere bindings and extensions models): the resource of WEB-INF/ibm-web-bnd.xml.
 */
package com.ibm.ejs.models.base.bindings.webappbnd.serialization;

import com.ibm.ejs.models.base.serialization.WebSphereXMLResourceImpl;

import org.eclipse.emf.common.util.URI;

public class WebappbndXMLResourceImpl extends WebSphereXMLResourceImpl {

	public WebappbndXMLResourceImpl(URI uri) {
		super(uri);
	}
}
