/*
 * NLS.initializeMessages fills each public static String field from the key of the same name in
 * the bundle named by BUNDLE_NAME, once, when the class loads.
 */
package com.ibm.jee.validation.core.internal;

import org.eclipse.osgi.util.NLS;

public class JeeValidationCoreMessages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.jee.validation.core.internal.messages"; //$NON-NLS-1$

	public static String EjbRefNotFound;
	public static String EjbRefNotFoundForEjbOrInterceptor;
	public static String XmlNotSupportedWeb;

	static {
		NLS.initializeMessages(BUNDLE_NAME, JeeValidationCoreMessages.class);
	}

	private JeeValidationCoreMessages() {
	}
}
