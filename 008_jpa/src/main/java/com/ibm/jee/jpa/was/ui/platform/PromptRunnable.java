/*
 * Shows a dialog on the UI thread when posted through Display. With no exception it is a plain
 * information box; otherwise an ErrorDialog shows a status built from the exception.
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
			if (exception == null)
				MessageDialog.openInformation(currentShell, title, message);
			else {
				IStatus status = null;
				if (exception instanceof RuntimeException) {
					// A RuntimeException with a cause gets one child status per link in its cause
					// chain: wrapper → A → B gives children for A and B.
					if (exception.getCause() != null && exception.getCause() != exception) {
						status = new MultiStatus("com.ibm.jee.jpa.ddlgeneration", IStatus.ERROR, exception //$NON-NLS-1$
								.getLocalizedMessage(), null);

						Throwable t = exception;
						// The self-cause check stops the walk at a throwable that is its own
						// cause.
						while (t.getCause() != null && t.getCause() != t) {
							t = t.getCause();
							((MultiStatus) status).add(new Status(IStatus.ERROR, "com.ibm.jee.jpa.ddlgeneration", //$NON-NLS-1$
									IStatus.ERROR, t.getLocalizedMessage(), null));
						}
					} else {
						status = new Status(IStatus.ERROR, "com.ibm.jee.jpa.ddlgeneration", exception.getLocalizedMessage(), null); //$NON-NLS-1$
					}
				} else if (exception instanceof CoreException) {
					// A CoreException already carries a status, which is shown as is.
					status = ((CoreException) exception).getStatus();
				} else {
					// Other exceptions are attached to the status so the dialog can show their
					// details.
					status = new Status(IStatus.ERROR, "com.ibm.jee.jpa.ddlgeneration", exception.getLocalizedMessage(), exception); //$NON-NLS-1$
				}
				
				ErrorDialog.openError(Display.getDefault().getActiveShell(), title, message, status);
			}
		}
		
	}
