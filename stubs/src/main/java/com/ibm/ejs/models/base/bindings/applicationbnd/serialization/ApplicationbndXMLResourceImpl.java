/*
 * Stand-in for outside code (WebSphere bindings and extensions models): the resource of META-INF/ibm-application-bnd.xml.
 */
package com.ibm.ejs.models.base.bindings.applicationbnd.serialization;

import com.ibm.ejs.models.base.serialization.WebSphereXMLResourceImpl;

import org.eclipse.emf.common.util.URI;

public class ApplicationbndXMLResourceImpl extends WebSphereXMLResourceImpl {

	public ApplicationbndXMLResourceImpl(URI uri) {
		super(uri);
	}
}
