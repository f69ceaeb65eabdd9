/*
 * Loads the localized processor messages: the static block has NLS fill each public static String
 * field from the bundle entry of the same name, before any processor reads the fields.
 */
package com.ibm.jee.internal.ejb.annotations.processor;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.jee.internal.ejb.annotations.processor.messages"; //$NON-NLS-1$

	public static String ORMAPPING_AP_INVALID_TARGET;
	public static String VERSION_AP_ONLY_ONE_VERSION;
	public static String VERSION_AP_SUPPORTED_TYPES;
	public static String SERVLET_AP_INVALID_SUPERTYPE;
	public static String SERVLET_AP_VALUE_AND_URL_PATTERNS;
	public static String SERVLET_AP_NO_URL_PATTERN;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
