/* Stand-in for outside code (WTP Java EE tools UI): only the members this project calls. */
package org.eclipse.jst.j2ee.internal.plugin;

/** Texts of the Java EE wizards. */
public class J2EEUIMessages {

	public static String JAVA_CLASS_INTERFACES_LABEL = "Interfaces:"; //$NON-NLS-1$
	public static String ADD_BUTTON_LABEL = "Add..."; //$NON-NLS-1$
	public static String REMOVE_BUTTON = "Remove"; //$NON-NLS-1$
	public static String INTERFACE_SELECTION_DIALOG_TITLE = "Implemented Interfaces Selection"; //$NON-NLS-1$
}
