/*
 * Stand-in for outside code (WebSphere bindings and extensions models): the bindings of a module,
 * META-INF/ibm-ejb-jar-bnd.xmi (legacy) or META-INF/ibm-ejb-jar-bnd.xml.
 */
package com.ibm.ejs.models.base.bindings.ejbbnd;

import com.ibm.ejs.models.base.bindings.ejbbnd.serialization.EjbbndXMLResourceImpl;
import com.ibm.ejs.models.base.serialization.DescriptorHelper;
import com.ibm.ejs.models.base.serialization.WebSphereXMLResourceImpl;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;

public class EJBBindingsHelper extends DescriptorHelper {

	public EObject getBinding(EObject deploymentDescriptor) {
		return getDescriptor(deploymentDescriptor);
	}

	public String getDefaultBindingsUri() {
		return "META-INF/ibm-ejb-jar-bnd.xmi"; //$NON-NLS-1$
	}

	public String getDefaultBindingsXMLUri() {
		return "META-INF/ibm-ejb-jar-bnd.xml"; //$NON-NLS-1$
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
		return new EjbbndXMLResourceImpl(uri);
	}
}
