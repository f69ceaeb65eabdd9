/*
 * Stand-in for outside code (WebSphere bindings and extensions models): the extensions of a module,
 * WEB-INF/ibm-web-ext.xmi (legacy) or WEB-INF/ibm-web-ext.xml.
 */
package com.ibm.ejs.models.base.extensions.webappext;

import com.ibm.ejs.models.base.extensions.webappext.serialization.WebappextXMLResourceImpl;
import com.ibm.ejs.models.base.serialization.DescriptorHelper;
import com.ibm.ejs.models.base.serialization.WebSphereXMLResourceImpl;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;

public class WebAppExtensionsHelper extends DescriptorHelper {

	public EObject getExtension(EObject deploymentDescriptor) {
		return getDescriptor(deploymentDescriptor);
	}

	public String getDefaultExtensionsUri() {
		return "WEB-INF/ibm-web-ext.xmi"; //$NON-NLS-1$
	}

	public String getDefaultExtensionsXMLUri() {
		return "WEB-INF/ibm-web-ext.xml"; //$NON-NLS-1$
	}

	@Override
	protected String xmiPath() {
		return getDefaultExtensionsUri();
	}

	@Override
	protected String xmlPath() {
		return getDefaultExtensionsXMLUri();
	}

	@Override
	protected WebSphereXMLResourceImpl createXMLResource(URI uri) {
		return new WebappextXMLResourceImpl(uri);
	}
}
