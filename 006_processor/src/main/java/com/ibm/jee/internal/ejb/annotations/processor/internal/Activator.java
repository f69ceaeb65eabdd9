/*
 * Holds the running plug-in instance in a static field that start sets and stop clears, and reads
 * once at start whether tracing is on. The static logging helpers write INFO or ERROR statuses
 * under PLUGIN_ID to that instance's log, so start must have run before they are called.
 */
package com.ibm.jee.internal.ejb.annotations.processor.internal;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Activator extends AbstractUIPlugin implements ILogListener {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.ibm.jee.ejb.annotations.processor"; //$NON-NLS-1$

	// The shared instance
	private static Activator plugin;

	/**
	 * Set only in start: true just when the debug option PLUGIN_ID + "/debug" is exactly the
	 * string "true"; any other value, or no option at all, leaves it false.
	 */
	private static boolean traceModeOn;

	/**
	 * The constructor
	 */
	public Activator() {
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
		traceModeOn = "true".equals(Platform.getDebugOption(
				PLUGIN_ID + "/debug")); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		// Cleared before super.stop, so getDefault returns null from here on.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}
	
	public static boolean isTraceModeOn() {
		return traceModeOn;
	}
	
	public static void logInfo(String msg) {
		ILog log = plugin.getLog();
		Status s = new Status(IStatus.INFO, PLUGIN_ID, IStatus.OK, msg,
				null);
		log.log(s);
	}
	
	/**
	 * Works like logInfo but writes nothing unless the debug option was "true" when start ran.
	 */
	public static void traceInfo(String msg) {
		if (traceModeOn) {
			ILog log = plugin.getLog();
			Status s = new Status(IStatus.INFO, PLUGIN_ID, IStatus.OK, msg,
					null);
			log.log(s);
		}
	}
	
	public static void logError(String msg) {
		ILog log = plugin.getLog();
		Status s = new Status(IStatus.ERROR, PLUGIN_ID, IStatus.OK, msg, null);
		log.log(s);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.ILogListener#logging(org.eclipse.core.runtime.IStatus, java.lang.String)
	 */
	public void logging(final IStatus status, final String plugin) {
		System.out.println("log: " + status.getMessage());
	}

}
