/*
 * Lists language codes in the set wizard, labelling each row with its code and language name.
 */
package com.ibm.jee.was.internal.descriptors.ui.custom;

import com.ibm.jee.was.internal.descriptors.ui.nls.Messages;

import java.util.Locale;
import java.util.TreeSet;

/**
 * A wizard to select an ISO language code.
 */
public class SelectLanguageWizard extends SelectFromSetWizard {

	public SelectLanguageWizard(final TreeSet<String> languages) {
		super(languages, Messages.SELECT_LANGUAGE);
	}

	@Override
	protected String getLabel(String code) {
		// For example "de" shows as "de - German" under an English default locale.
		return code + " - " + new Locale(code).getDisplayLanguage(); //$NON-NLS-1$
	}
}
