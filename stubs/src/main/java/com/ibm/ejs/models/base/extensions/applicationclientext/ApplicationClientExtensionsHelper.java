/*
 * Stand-in for outside code (WebSphere bindings and extensions models): the extensions of a module,
 * META-INF/ibm-application-client-ext.xmi (legacy) or META-INF/ibm-application-client-ext.xml.
 */
package com.ibm.ejs.models.base.extensions.applicationclientext;

import com.ibm.ejs.models.base.serialization.DescriptorHelper;

public class ApplicationClientExtensionsHelper extends DescriptorHelper {

	public ApplicationClientExtensionsHelper() {
		super("META-INF/ibm-application-client-ext"); //$NON-NLS-1$
	}
}
