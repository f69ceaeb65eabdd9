/*
 * Holds the core's user-visible strings: when the class loads, NLS fills each public static String
 * field from the bundle key of the same name, and NLS.bind later fills placeholders such as the
 * bean class name.
 */
package com.ibm.jee.ejb.refactoring.core.internal;

import org.eclipse.osgi.util.NLS;

public class EjbRefactoringCoreMessages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.jee.ejb.refactoring.core.internal.messages"; //$NON-NLS-1$

	public static String PromoteMethodsName;
	public static String PromoteMethodsChangeName;
	public static String NotABeanClass;
	public static String NoSessionEjb;
	public static String NoBusinessInterface;
	public static String NotABusinessInterface;
	public static String NoMethodsSelected;
	public static String MethodNotInBeanClass;
	public static String MethodAlreadyDeclared;

	static {
		NLS.initializeMessages(BUNDLE_NAME, EjbRefactoringCoreMessages.class);
	}

	private EjbRefactoringCoreMessages() {
	}
}
