/*
 * Stand-in for outside code (WebSphere bindings and extensions models): the bindings of a module,
 * META-INF/ibm-application-bnd.xmi (legacy) or META-INF/ibm-application-bnd.xml.
 */
package com.ibm.ejs.models.base.bindings.applicationbnd;

import com.ibm.ejs.models.base.bindings.applicationbnd.serialization.ApplicationbndXMLResourceImpl;
import com.ibm.ejs.models.base.serialization.DescriptorHelper;
import com.ibm.ejs.models.base.serialization.WebSphereXMLResourceImpl;

import org.eclipse.emf.common.util.URI;

public class ApplicationBindingsHelper extends DescriptorHelper {

	public ApplicationBindingsHelper() {
		super("META-INF/ibm-application-bnd"); //$NON-NLS-1$
	}

	@Override
	protected WebSphereXMLResourceImpl createXMLResource(URI uri) {
		return new ApplicationbndXMLResourceImpl(uri);
	}
}
