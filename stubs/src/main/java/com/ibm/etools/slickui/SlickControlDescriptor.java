/*
 * Stand-in for outside code (com.ibm.etools.slickui): one entry of a SlickControlList, a titled
 * task whose control provider builds the task's page.
 */
package com.ibm.etools.slickui;

public class SlickControlDescriptor {

	public String getTitle() {
		return ""; //$NON-NLS-1$
	}

	public boolean isEnabled(Object model) {
		return true;
	}

	/** The provider that builds this task's contents; subclasses that hold one return it. */
	public SlickControlProvider getControlProvider() {
		return null;
	}
}
