/*
 * Holds the validators' localized error texts; NLS.initializeMessages fills each public static
 * field from the bundle entry of the same name when the class loads.
 */
package com.ibm.jee.bean.validation.ui.internal.validation;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.jee.bean.validation.ui.internal.validation.messages"; //$NON-NLS-1$
	public static String EMPTY_FIELD;
	public static String CLASS_NOT_FOUND;
	public static String CANT_DEFINE_BOTH;
	public static String FILE_NOT_FOUND;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
