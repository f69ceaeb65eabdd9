/*
 * Stand-in for outside code (WebSphere bindings and extensions models): the extensions of a module,
 * WEB-INF/ibm-web-ext.xmi (legacy) or WEB-INF/ibm-web-ext.xml.
 */
package com.ibm.ejs.models.base.extensions.webappext;

import com.ibm.ejs.models.base.extensions.webappext.serialization.WebappextXMLResourceImpl;
import com.ibm.ejs.models.base.serialization.DescriptorHelper;
import com.ibm.ejs.models.base.serialization.WebSphereXMLResourceImpl;

import org.eclipse.emf.common.util.URI;

public class WebAppExtensionsHelper extends DescriptorHelper {

	public WebAppExtensionsHelper() {
		super("WEB-INF/ibm-web-ext"); //$NON-NLS-1$
	}

	@Override
	protected WebSphereXMLResourceImpl createXMLResource(URI uri) {
		return new WebappextXMLResourceImpl(uri);
	}
}
