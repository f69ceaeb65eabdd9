/*
 * Holds the localized titles, labels and error texts of the new constraints file wizard and its
 * page, filled by NLS.initializeMessages from the bundle entry matching each field name when the
 * class loads.
 */
package com.ibm.jee.bean.validation.ui.internal.wizards;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.jee.bean.validation.ui.internal.wizards.messages"; //$NON-NLS-1$
	public static String NewBeanConstraintsFileWizardPageTitle;
	public static String NewBeanConstraintsFileWizardPageDescription;
	public static String NewBeanConstraintsFileWizardPageProjectLabel;
	public static String NewBeanConstraintsFileWizardPageFileNameLabel;
	public static String ErrorNewBeanConstraintsFileWizardPageFileExists;
	public static String ErrorNewBeanConstraintsFileWizardPageFileNameEmpty;
	public static String ErrorNewBeanConstraintsFileWizardPageProjectNotSelected;
	public static String NewBeanConstraintsFileWizardTitle;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private constructor because only the static fields are used.
	 */
	private Messages() {
	}
}
