/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.ui;

import org.eclipse.osgi.util.NLS;

public class JptJpaUiMessages {
	public static String GENERIC_PLATFORM_UI_DIALOG_NOT_SUPPORTED_MESSAGE_TITLE;
	public static String GENERIC_PLATFORM_UI_DIALOG_NOT_SUPPORTED_MESSAGE_TEXT;

	static {
		NLS.initializeMessages("org.eclipse.jpt.jpa.ui.jpt_jpa_ui", JptJpaUiMessages.class);
	}
}
