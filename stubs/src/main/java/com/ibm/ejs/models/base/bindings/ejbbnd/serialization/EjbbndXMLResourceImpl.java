/*
 * Stand-in for outside code (WebSphere bindings and extensions models): the resource of META-INF/ibm-ejb-jar-bnd.xml.
 */
package com.ibm.ejs.models.base.bindings.ejbbnd.serialization;

import com.ibm.ejs.models.base.serialization.WebSphereXMLResourceImpl;

import org.eclipse.emf.common.util.URI;

public class EjbbndXMLResourceImpl extends WebSphereXMLResourceImpl {

	public EjbbndXMLResourceImpl(URI uri) {
		super(uri);
	}
}
