/* Stand-in for outside code (WTP J2EE UI): labels of the class wizards' interface list. */
package org.eclipse.jst.j2ee.internal.plugin;

public final class J2EEUIMessages {
	public static final String JAVA_CLASS_INTERFACES_LABEL = "Interfaces:";
	public static final String ADD_BUTTON_LABEL = "Add...";
	public static final String REMOVE_BUTTON = "Remove";
	public static final String INTERFACE_SELECTION_DIALOG_TITLE = "Implemented Interfaces Selection";

	private J2EEUIMessages() {
	}
}
