/*
 * Shows a message to the user from a Runnable. With no exception it opens an information dialog.
 * Otherwise it turns the exception into an Eclipse status and opens an error dialog. Because it
 * opens SWT dialogs on the default display's active shell, it has to run on the display thread.
 */
package com.ibm.jee.jpa.was.ui.platform;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

class PromptRunnable implements Runnable {
	String title;
	String message;
	Exception exception;
	
	
	public PromptRunnable(String title, String message) {
		super();
		this.title = title;
		this.message = message;
	}
	
	public PromptRunnable(String title, String message, Exception exception) {
		super();
		this.title = title;
		this.message = message;
		this.exception = exception;
	}

	public void run() {
		Shell currentShell = Display.getDefault().getActiveShell();
		if (exception == null) {
			MessageDialog.openInformation(currentShell, title, message);
		} else {
			IStatus status = null;
			if (exception instanceof RuntimeException) {
				// A runtime exception with causes becomes a MultiStatus headed by its own message,
				// with one child per cause, so A caused by B caused by C shows A above B and C; a
				// cause equal to itself ends the walk.
				if (exception.getCause() != null && exception.getCause() != exception) {
					MultiStatus errorStatus = new MultiStatus("com.ibm.jee.jpa.was.ui", IStatus.ERROR, exception.getLocalizedMessage(), null);
					Throwable t = exception;
					while (t.getCause() != null && t.getCause() != t) {
						t = t.getCause();
						errorStatus.add(new Status(IStatus.ERROR, "com.ibm.jee.jpa.was.ui", IStatus.ERROR, t.getLocalizedMessage(), null));
					}
					status = errorStatus;
				} else {
					status = new Status(IStatus.ERROR, "com.ibm.jee.jpa.was.ui", exception.getLocalizedMessage(), null);
				}
			} else if (exception instanceof CoreException) {
				status = ((CoreException)exception).getStatus();
			} else {
				status = new Status(IStatus.ERROR, "com.ibm.jee.jpa.was.ui", exception.getLocalizedMessage(), exception);
			}
			ErrorDialog.openError(Display.getDefault().getActiveShell(), title, message, status);
		}
	}
}
