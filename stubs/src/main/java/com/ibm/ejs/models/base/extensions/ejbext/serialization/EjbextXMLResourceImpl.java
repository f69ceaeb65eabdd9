/*
 * Stand-in for outside code (WebSphere bindings and extensions models): the resource of META-INF/ibm-ejb-jar-ext.xml.
 */
package com.ibm.ejs.models.base.extensions.ejbext.serialization;

import com.ibm.ejs.models.base.serialization.WebSphereXMLResourceImpl;

import org.eclipse.emf.common.util.URI;

public class EjbextXMLResourceImpl extends WebSphereXMLResourceImpl {

	public EjbextXMLResourceImpl(URI uri) {
		super(uri);
	}
}
