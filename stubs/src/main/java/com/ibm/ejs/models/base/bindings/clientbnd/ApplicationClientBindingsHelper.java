/*
 * Stand-in for outside code (WebSphere bindings and extensions models): the bindings of a module,
 * META-INF/ibm-application-client-bnd.xmi (legacy) or META-INF/ibm-application-client-bnd.xml.
 */
package com.ibm.ejs.models.base.bindings.clientbnd;

import com.ibm.ejs.models.base.bindings.clientbnd.serialization.ClientbndXMLResourceImpl;
import com.ibm.ejs.models.base.serialization.DescriptorHelper;
import com.ibm.ejs.models.base.serialization.WebSphereXMLResourceImpl;

import org.eclipse.emf.common.util.URI;

public class ApplicationClientBindingsHelper extends DescriptorHelper {

	public ApplicationClientBindingsHelper() {
		super("META-INF/ibm-application-client-bnd"); //$NON-NLS-1$
	}

	@Override
	protected WebSphereXMLResourceImpl createXMLResource(URI uri) {
		return new ClientbndXMLResourceImpl(uri);
	}
}
