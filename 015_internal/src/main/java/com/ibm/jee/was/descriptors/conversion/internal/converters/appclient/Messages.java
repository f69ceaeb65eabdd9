/*
 * Holds localized message strings for this package; the static block has NLS fill each public
 * static String field from the bundle named by BUNDLE_NAME, matched by field name.
 */
package com.ibm.jee.was.descriptors.conversion.internal.converters.appclient;

import org.eclipse.osgi.util.NLS;

/**
 * Messages Accessor
 * 
 */
public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.jee.was.descriptors.conversion.internal.converters.appclient.messages"; //$NON-NLS-1$
	public static String ApplicationClientPmeExtensionsConverter_XML_SAVE_FAILED;

	static {
	// initialize resource bundle
	NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
