/*
 * Loads the localized message strings for the converters package from its properties bundle.
 */
package com.ibm.jee.was.descriptors.conversion.internal.converters;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.jee.was.descriptors.conversion.internal.converters.messages"; //$NON-NLS-1$
	
	/**
	 * Pattern filled with the XMI URI, XML URI and project name, in that order.
	 */
	public static String Converter_CONVERT_FAILED;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
