/*
 * Loads the localized strings of the named message bundle into this class's public static fields
 * through Eclipse NLS when the class is first initialized.
 */
package com.ibm.jee.jpa.ui.internal;

import org.eclipse.osgi.util.NLS;

public class JpaExtUiMessages extends NLS {

	private static final String BUNDLE_NAME = "com_ibm_jee_jpa_ui_messages"; //$NON-NLS-1$

	public static String EntityBeanRenameParticipant_1;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, JpaExtUiMessages.class);
	}

	private JpaExtUiMessages() {
	}
}
