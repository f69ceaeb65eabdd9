/*
 * Localized strings for the handler dialogs. The static block fills each public static String
 * field from the messages bundle entry whose key matches the field name.
 */
package com.ibm.jee.bean.validation.ui.internal.handlers;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.jee.bean.validation.ui.internal.handlers.messages"; //$NON-NLS-1$

	public static String selectMappingsFile_message;
	public static String selectMappingsFile_title;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
