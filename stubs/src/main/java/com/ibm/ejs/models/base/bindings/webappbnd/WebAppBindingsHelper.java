/*
 * Stand-in for outside code (WebSphere bindings and extensions models): the bindings of a module,
 * WEB-INF/ibm-web-bnd.xmi (legacy) or WEB-INF/ibm-web-bnd.xml.
 */
package com.ibm.ejs.models.base.bindings.webappbnd;

import com.ibm.ejs.models.base.bindings.webappbnd.serialization.WebappbndXMLResourceImpl;
import com.ibm.ejs.models.base.serialization.DescriptorHelper;
import com.ibm.ejs.models.base.serialization.WebSphereXMLResourceImpl;

import org.eclipse.emf.common.util.URI;

public class WebAppBindingsHelper extends DescriptorHelper {

	public WebAppBindingsHelper() {
		super("WEB-INF/ibm-web-bnd"); //$NON-NLS-1$
	}

	@Override
	protected WebSphereXMLResourceImpl createXMLResource(URI uri) {
		return new WebappbndXMLResourceImpl(uri);
	}
}
