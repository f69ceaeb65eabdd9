/*
 * Supplies the wizard's user-visible strings; NLS.initializeMessages copies, at class load, each
 * bundle entry into the public static field whose name equals its key.
 */
package com.ibm.jee.ejb.refactoring.ui.internal;

import org.eclipse.osgi.util.NLS;

public class EjbRefactoringUiMessages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.jee.ejb.refactoring.ui.internal.messages"; //$NON-NLS-1$

	public static String PromoteMethodsWizardTitle;
	public static String XMethodsSelected;
	public static String TargetSessionEjb;
	public static String TargetBusinessInterface;
	public static String SelectBeanClassMethods;
	public static String MethodColumn;
	public static String SelectAll;
	public static String DeselectAll;

	static {
		NLS.initializeMessages(BUNDLE_NAME, EjbRefactoringUiMessages.class);
	}

	private EjbRefactoringUiMessages() {
	}
}
