/*
 * Loads the localized message strings for the application converters from their properties bundle.
 */
package com.ibm.jee.was.descriptors.conversion.internal.converters.app;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.jee.was.descriptors.conversion.internal.converters.app.messages"; //$NON-NLS-1$
	
	/**
	 * Text of the error raised when the PME extension conversion fails.
	 */
	public static String ApplicationPmeExtensionsConverter_XML_FILE_SAVE_FAILED;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
