/*
 * Stand-in for outside code (WebSphere bindings and extensions models): the bindings of a module,
 * META-INF/ibm-ejb-jar-bnd.xmi (legacy) or META-INF/ibm-ejb-jar-bnd.xml.
 */
package com.ibm.ejs.models.base.bindings.ejbbnd;

import com.ibm.ejs.models.base.bindings.ejbbnd.serialization.EjbbndXMLResourceImpl;
import com.ibm.ejs.models.base.serialization.DescriptorHelper;
import com.ibm.ejs.models.base.serialization.WebSphereXMLResourceImpl;

import org.eclipse.emf.common.util.URI;

public class EJBBindingsHelper extends DescriptorHelper {

	public EJBBindingsHelper() {
		super("META-INF/ibm-ejb-jar-bnd"); //$NON-NLS-1$
	}

	@Override
	protected WebSphereXMLResourceImpl createXMLResource(URI uri) {
		return new EjbbndXMLResourceImpl(uri);
	}
}
