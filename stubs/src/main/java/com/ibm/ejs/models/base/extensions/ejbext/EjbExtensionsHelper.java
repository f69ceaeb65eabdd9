/*
 * Stand-in for outside code (WebSphere bindings and extensions models): the extensions of a module,
 * META-INF/ibm-ejb-jar-ext.xmi (legacy) or META-INF/ibm-ejb-jar-ext.xml.
 */
package com.ibm.ejs.models.base.extensions.ejbext;

import com.ibm.ejs.models.base.extensions.ejbext.serialization.EjbextXMLResourceImpl;
import com.ibm.ejs.models.base.serialization.DescriptorHelper;
import com.ibm.ejs.models.base.serialization.WebSphereXMLResourceImpl;

import org.eclipse.emf.common.util.URI;

public class EjbExtensionsHelper extends DescriptorHelper {

	public EjbExtensionsHelper() {
		super("META-INF/ibm-ejb-jar-ext"); //$NON-NLS-1$
	}

	@Override
	protected WebSphereXMLResourceImpl createXMLResource(URI uri) {
		return new EjbextXMLResourceImpl(uri);
	}
}
