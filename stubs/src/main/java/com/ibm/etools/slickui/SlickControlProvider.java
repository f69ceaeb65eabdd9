/*
 * Stand-in for outside code (com.ibm.etools.slickui): builds the contents of one task of a
 * SlickControlList on the list's input (modelObject) and reports its validation state.
 */
package com.ibm.etools.slickui;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Composite;

public abstract class SlickControlProvider {

	/** The input of the list this provider shows in; set before {@link #doInitialize(Composite)}. */
	protected Object modelObject;

	SlickControlList list;

	public abstract Composite getContents(Composite parent);

	/** Called once, with the model object set, before the contents are first built. */
	public void doInitialize(Composite parent) {
	}

	public boolean shouldShow(Object model) {
		return true;
	}

	public IStatus getValidationState() {
		return Status.OK_STATUS;
	}

	/** Tells the list this provider shows in that its validation state may have changed. */
	public void updateValidationState() {
		if (list != null)
			list.validateStateChanged(this);
	}

	public void dispose() {
		list = null;
	}
}
