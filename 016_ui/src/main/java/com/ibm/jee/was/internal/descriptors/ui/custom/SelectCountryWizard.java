package com.ibm.jee.was.internal.descriptors.ui.custom;

import com.ibm.jee.was.internal.descriptors.ui.nls.Messages;

import java.util.Locale;
import java.util.TreeSet;

/**
 * A wizard to select an ISO country code.
 */
public class SelectCountryWizard extends SelectFromSetWizard {

	public SelectCountryWizard(final TreeSet<String> countries) {
		super(countries, Messages.SELECT_COUNTRY);
	}

	@Override
	protected String getLabel(String code) {
		return code + " - " + new Locale("", code).getDisplayCountry(); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
