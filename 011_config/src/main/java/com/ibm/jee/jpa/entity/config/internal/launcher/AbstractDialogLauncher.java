/*
 * Drives a dialog from one launch call. It runs doInit, then an optional modal progress step that
 * primes the data model, then an edit-permission check. It then opens the dialog and, on OK,
 * schedules an optional job. Subclasses fill in these steps by overriding the hooks. A failed
 * check shows an error dialog in place of the dialog. Any exception is logged, and doCleanup runs
 * afterwards in both cases.
 */
package com.ibm.jee.jpa.entity.config.internal.launcher;

import com.ibm.jee.jpa.entity.config.internal.JpaEntityConfigPlugin;
import com.ibm.jee.jpa.entity.config.internal.nls.Messages;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;

public abstract class AbstractDialogLauncher {
	
	protected void doCleanup() {
		// Default is no-op
	}
	
	protected void doInit() {
		// Default is no-op
	}
	
	protected abstract Dialog getDialog();
	
	protected Job getDialogJob() {
		return null;
	}
	
	protected IRunnableWithProgress getPrimeDataModelOperation() {
		return null;
	}
	
	public int launch() {
		// Stays CANCEL if the check fails or an exception is thrown before the dialog returns.
		int result = Window.CANCEL;
		try {
			
			doInit();
			primeDataModel();
			IStatus status = validateEdit();
			if (status.isOK()){
				Dialog d = getDialog();
				result = d.open();
				if (result == Window.OK) {
					Job j = getDialogJob();
					if (j != null) {
						// The job is only scheduled, so its work happens after launch has
						// returned.
						j.schedule();
					}
				}
			} else {
				new ErrorDialog(Display.getDefault().getActiveShell(),
			                    Messages.AbstractDialogLauncher_0,
			                    Messages.AbstractDialogLauncher_1,
			                    status,
			                    IStatus.ERROR).open();
			}
		} catch (Exception e) {
			JpaEntityConfigPlugin.logException(e);
		}
		// Outside the try, so cleanup also runs after an exception that the catch has logged.
		doCleanup();
		return result;
	}
	
    /**
     * Show the user a modal progress dialog that initializes the data model.
     */
    protected void primeDataModel() {
        IRunnableWithProgress primeDataModelOp = getPrimeDataModelOperation();
        if (primeDataModelOp != null) {
            ProgressMonitorDialog pmDlg = new ProgressMonitorDialog(Display.getDefault().getActiveShell());
            try {
                // With fork false the operation runs in the UI thread, and with cancelable false
                // there is no cancel button. Failures are only logged, and launch goes on to
                // validateEdit.
                pmDlg.run(false, false, primeDataModelOp);
            }
            catch (InvocationTargetException e) {
                JpaEntityConfigPlugin.logException(e);
            } catch (InterruptedException e) {
            	JpaEntityConfigPlugin.logException(e);
			}
        }
        
    }
	
	protected IStatus validateEdit() {
		// Default is no-op
		return Status.OK_STATUS;
	}

}
