/*
 * Stand-in for outside code (WebSphere bindings and extensions models): the extensions of a module,
 * META-INF/ibm-ejb-jar-ext.xmi (legacy) or META-INF/ibm-ejb-jar-ext.xml.
 */
package com.ibm.ejs.models.base.extensions.ejbext;

import com.ibm.ejs.models.base.extensions.ejbext.serialization.EjbextXMLResourceImpl;
import com.ibm.ejs.models.base.serialization.DescriptorHelper;
import com.ibm.ejs.models.base.serialization.WebSphereXMLResourceImpl;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;

public class EjbExtensionsHelper extends DescriptorHelper {

	public EObject getExtension(EObject deploymentDescriptor) {
		return getDescriptor(deploymentDescriptor);
	}

	public String getDefaultExtensionsUri() {
		return "META-INF/ibm-ejb-jar-ext.xmi"; //$NON-NLS-1$
	}

	public String getDefaultExtensionsXMLUri() {
		return "META-INF/ibm-ejb-jar-ext.xml"; //$NON-NLS-1$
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
		return new EjbextXMLResourceImpl(uri);
	}
}
