/*
 * Re-exposes a single Dali JPA UI message constant, copying its value into this class's own field.
 */
package com.ibm.jee.jpa.compatibility.utility;

import org.eclipse.jpt.jpa.ui.JptJpaUiMessages;

public class DaliMessages {
	public static final String GENERIC_PLATFORM_UI_DIALOG_NOT_SUPPORTED_MESSAGE_TITLE = JptJpaUiMessages.GENERIC_PLATFORM_UI_DIALOG_NOT_SUPPORTED_MESSAGE_TITLE;	
}
