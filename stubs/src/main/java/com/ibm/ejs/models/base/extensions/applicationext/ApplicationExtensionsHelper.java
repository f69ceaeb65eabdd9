/*
 * Stand-in for outside code (WebSphere bindings and extensions models): the extensions of a module,
 * META-INF/ibm-application-ext.xmi (legacy) or META-INF/ibm-application-ext.xml.
 */
package com.ibm.ejs.models.base.extensions.applicationext;

import com.ibm.ejs.models.base.serialization.DescriptorHelper;

import org.eclipse.emf.ecore.EObject;

public class ApplicationExtensionsHelper extends DescriptorHelper {

	public EObject getExtension(EObject deploymentDescriptor) {
		return getDescriptor(deploymentDescriptor);
	}

	public String getDefaultExtensionsUri() {
		return "META-INF/ibm-application-ext.xmi"; //$NON-NLS-1$
	}

	public String getDefaultExtensionsXMLUri() {
		return "META-INF/ibm-application-ext.xml"; //$NON-NLS-1$
	}

	@Override
	protected String xmiPath() {
		return getDefaultExtensionsUri();
	}

	@Override
	protected String xmlPath() {
		return getDefaultExtensionsXMLUri();
	}
}
