/*
 * Stand-in for outside code (WebSphere bindings and extensions models): the bindings of a module,
 * META-INF/ibm-application-client-bnd.xmi (legacy) or META-INF/ibm-application-client-bnd.xml.
 */
package com.ibm.ejs.models.base.bindings.clientbnd;

import com.ibm.ejs.models.base.bindings.clientbnd.serialization.ClientbndXMLResourceImpl;
import com.ibm.ejs.models.base.serialization.DescriptorHelper;
import com.ibm.ejs.models.base.serialization.WebSphereXMLResourceImpl;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;

public class ApplicationClientBindingsHelper extends DescriptorHelper {

	public EObject getBinding(EObject deploymentDescriptor) {
		return getDescriptor(deploymentDescriptor);
	}

	public String getDefaultBindingsUri() {
		return "META-INF/ibm-application-client-bnd.xmi"; //$NON-NLS-1$
	}

	public String getDefaultBindingsXMLUri() {
		return "META-INF/ibm-application-client-bnd.xml"; //$NON-NLS-1$
	}

	@Override
	protected String xmiPath() {
		return getDefaultBindingsUri();
	}

	@Override
	protected String xmlPath() {
		return getDefaultBindingsXMLUri();
	}

	@Override
	protected WebSphereXMLResourceImpl createXMLResource(URI uri) {
		return new ClientbndXMLResourceImpl(uri);
	}
}
