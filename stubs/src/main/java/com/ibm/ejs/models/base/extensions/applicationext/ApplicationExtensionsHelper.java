/*
 * Stand-in for outside code (WebSphere bindings and extensions models): the extensions of a module,
 * META-INF/ibm-application-ext.xmi (legacy) or META-INF/ibm-application-ext.xml.
 */
package com.ibm.ejs.models.base.extensions.applicationext;

import com.ibm.ejs.models.base.serialization.DescriptorHelper;

public class ApplicationExtensionsHelper extends DescriptorHelper {

	public ApplicationExtensionsHelper() {
		super("META-INF/ibm-application-ext"); //$NON-NLS-1$
	}
}
