/*
 * Holds the validation error texts, which NLS fills from this package's messages bundle by
 * matching each public static field name to a key.
 */
package com.ibm.jee.batch.ui.validation;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.jee.batch.ui.validation.messages";
	public static String ErrorInvalidID;
	public static String ErrorMissingQuotes;
	public static String ErrorMissingSemicolon;
	public static String ErrorWrongCase;
	public static String ErrorReferenceNotFound;
	public static String ErrorEmptyField;


	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
