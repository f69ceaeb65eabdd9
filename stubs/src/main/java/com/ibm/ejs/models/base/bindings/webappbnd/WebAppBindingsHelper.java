/*
 * Stand-in for outside code (WebSphere bindings and extensions models): the bindings of a module,
 * WEB-INF/ibm-web-bnd.xmi (legacy) or WEB-INF/ibm-web-bnd.xml.
 */
package com.ibm.ejs.models.base.bindings.webappbnd;

import com.ibm.ejs.models.base.bindings.webappbnd.serialization.WebappbndXMLResourceImpl;
import com.ibm.ejs.models.base.serialization.DescriptorHelper;
import com.ibm.ejs.models.base.serialization.WebSphereXMLResourceImpl;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;

public class WebAppBindingsHelper extends DescriptorHelper {

	public EObject getBinding(EObject deploymentDescriptor) {
		return getDescriptor(deploymentDescriptor);
	}

	public String getDefaultBindingsUri() {
		return "WEB-INF/ibm-web-bnd.xmi"; //$NON-NLS-1$
	}

	public String getDefaultBindingsXMLUri() {
		return "WEB-INF/ibm-web-bnd.xml"; //$NON-NLS-1$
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
		return new WebappbndXMLResourceImpl(uri);
	}
}
