/*
 * Holds the plugin singleton, which start sets and stop clears, and offers static helpers that ask
 * the workspace to validate edits to read-only files and that write failures and exceptions to the
 * plugin log. The compilation-unit overload resolves the primary element's file and hands it to
 * the single-file overload. The logging helpers and the single-file failure path call
 * getDefault(), so the plugin must be started before they run.
 */
package com.ibm.jee.jpa.entity.config.internal;

import com.ibm.jee.jpa.entity.config.internal.nls.Messages;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Starting point of the plugin
 *
 */
public class JpaEntityConfigPlugin extends AbstractUIPlugin{
	
	public static final String PLUGIN_ID = "com.ibm.jee.jpa.entity.config"; //$NON-NLS-1$
	
	// singleton instance
	private static JpaEntityConfigPlugin plugin;
	
	public static JpaEntityConfigPlugin getDefault() {
		return plugin;		
	}
	
	/**
	 * Returns true when cu is null or when its primary element has no file resource. Only a file
	 * goes on to validation.
	 */
	public static boolean handleValidateEdit(ICompilationUnit cu, Object shell) {
		boolean validateSuccess = true;
		if (cu!= null){
			IResource resource = cu.getPrimaryElement().getResource();
			if (resource != null && resource.getType() == IResource.FILE){
				validateSuccess = handleValidateEdit((IFile)resource, shell);
			}
		}
		return validateSuccess;		
	}
	
	public static boolean handleValidateEdit(IFile resource, Object shell) {
		boolean validateSuccess = true;
		// Only read-only files are validated. A null or writable file returns true without asking
		// the workspace.
		if (resource != null && resource.isReadOnly()){
			IFile[] resources = new IFile[] {resource};
			if (resources.length > 0) {
				IStatus status = ResourcesPlugin.getWorkspace().validateEdit(resources, shell);
				// OK and multi-status results both count as success. Only a plain non-OK status
				// fails, and it is logged with the file path and the workspace message.
				if (!status.isOK() && !status.isMultiStatus()) {
					validateSuccess = false;
					
					int severity = Status.ERROR;
					String pluginID = getDefault().getBundle().getSymbolicName();
					String message = Messages.Failed_Validate_Edit + " - " + resources[0].getFullPath() + ": " + status.getMessage();
					// The severity value is passed as both the severity and the status code.
					Status StatusObj = new Status(severity, pluginID, severity, message, status.getException());
					getDefault().getLog().log(StatusObj);
				}
			}
		}
		return validateSuccess;
	}

	/**
	 * Unlike the single-file overload, this one does not skip writable files and passes no shell.
	 * It returns the status without logging it, and null or empty input yields OK.
	 */
	public static IStatus handleValidateEdit(IFile[] resources) {
		IStatus status = org.eclipse.core.runtime.Status.OK_STATUS;
		if (resources != null && resources.length > 0) {
			status = ResourcesPlugin.getWorkspace().validateEdit(
					resources, null);
		}
		return status;
	}
	
	public static void logException(Exception e){
		getDefault().getLog().log(new Status(Status.ERROR, PLUGIN_ID, e.getLocalizedMessage(), e));
	}
	
	public static void logException(Exception e, int severity){
		getDefault().getLog().log(new Status(severity, PLUGIN_ID, e.getLocalizedMessage(), e));
	}
	
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Assigned after super.start, so getDefault() returns this instance from here until stop
		// clears it.
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;		
		super.stop(context);
	}	
}
