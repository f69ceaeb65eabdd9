/*
 * Holds the descriptor UI's localized texts as public static fields that NLS fills from the
 * messages properties bundle when the class loads.
 */
package com.ibm.jee.was.internal.descriptors.ui.nls;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Each field below is set from the key of the same name; a field without a matching key gets a
	 * missing-message placeholder.
	 */
	private static final String BUNDLE_NAME = "com.ibm.jee.was.internal.descriptors.ui.nls.messages"; //$NON-NLS-1$

	public static String TYPE_SELECTION;
	public static String CHOOSE_TYPE_NAME;
	public static String SELECT_BUSINESS_INTERFACE;
	public static String ENTER_TYPE_NAME;
	public static String PACKAGE_SELECTION;
	public static String CHOOSE_PACKAGE_NAME;
	public static String BROWSE;
	public static String NO_ENTITY_CLASSES_FOUND;
	public static String WEBSPHERE_DESCRIPTOR;
	public static String NO_SESSION_BEANS_FOUND;
	public static String SELECT_SESSION_BEAN;
	public static String SELECT_ENTITY_CLASS;
	public static String SELECT_LANGUAGE;
	public static String SELECT_COUNTRY;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Only the static fields are used, so no instances are made.
	 */
	private Messages() {
	}
}
