/*
 * Shows a dialog for a title, a message and an optional exception, meant to run on the UI thread:
 * without an exception a plain information box, otherwise an error dialog whose status is built
 * from the exception.
 */
package com.ibm.jee.jpa.ddlgeneration.ui;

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
		this.title = title;
		this.message = message;
	}
	
	public PromptRunnable(String title, String message, Exception exception) {
		this.title = title;
		this.message = message;
		this.exception = exception;
	}

	public void run() {
		org.eclipse.swt.widgets.Display currentDisplay = org.eclipse.swt.widgets.Display.getDefault();
		org.eclipse.swt.widgets.Shell currentShell = currentDisplay.getActiveShell();
		if(this.exception == null) {
			MessageDialog.openInformation(currentShell, this.title, this.message);
		}
		else {
			IStatus status = null;
			// A RuntimeException with a cause becomes a MultiStatus carrying the top message with
			// one child per cause, stopping at a null or self cause, e.g. A caused by B caused by
			// C gives children B and C. A CoreException supplies its own status; any other
			// exception is wrapped with the exception attached.
			if(this.exception instanceof RuntimeException) {
				if(this.exception.getCause() != null && this.exception.getCause() != this.exception) {
					MultiStatus mStatus = new MultiStatus("com.ibm.jee.jpa.ddlgeneration", IStatus.ERROR, this.exception.getLocalizedMessage(), null);
					Throwable t = this.exception;
					while(t.getCause() != null && t.getCause() != t) {
						t = t.getCause();
						mStatus.add(new Status(IStatus.ERROR, "com.ibm.jee.jpa.ddlgeneration", IStatus.ERROR, t.getLocalizedMessage(), null));
					}
					
					status = mStatus;
				}
				else {
					status = new Status(IStatus.ERROR, "com.ibm.jee.jpa.ddlgeneration", this.exception.getLocalizedMessage(), null);
				}
			}
			else if(this.exception instanceof CoreException) {
				status = ((CoreException)this.exception).getStatus();
			}
			else {
				status = new Status(IStatus.ERROR, "com.ibm.jee.jpa.ddlgeneration", this.exception.getLocalizedMessage(), this.exception);
				
			}
			ErrorDialog.openError(Display.getDefault().getActiveShell(), this.title, this.message, status);
		}
	}
}
