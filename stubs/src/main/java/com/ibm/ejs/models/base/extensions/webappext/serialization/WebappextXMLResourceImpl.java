/*
 * Stand-in for outside code (WebSphere bindings and extensions models): the resource of WEB-INF/ibm-web-ext.xml.
 */
package com.ibm.ejs.models.base.extensions.webappext.serialization;

import com.ibm.ejs.models.base.serialization.WebSphereXMLResourceImpl;

import org.eclipse.emf.common.util.URI;

public class WebappextXMLResourceImpl extends WebSphereXMLResourceImpl {

	public WebappextXMLResourceImpl(URI uri) {
		super(uri);
	}
}
