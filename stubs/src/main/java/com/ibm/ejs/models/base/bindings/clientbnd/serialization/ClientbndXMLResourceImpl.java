/*
 * Stand-in for outside code (WebSphere bindings and extensions models): the resource of META-INF/ibm-application-client-bnd.xml.
 */
package com.ibm.ejs.models.base.bindings.clientbnd.serialization;

import com.ibm.ejs.models.base.serialization.WebSphereXMLResourceImpl;

import org.eclipse.emf.common.util.URI;

public class ClientbndXMLResourceImpl extends WebSphereXMLResourceImpl {

	public ClientbndXMLResourceImpl(URI uri) {
		super(uri);
	}
}
