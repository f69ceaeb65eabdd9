/*
 * Bundle activator that keeps the running instance in a static field while the bundle is active
 * and logs errors to this bundle's log, found through PLUGIN_ID.
 */
package com.ibm.jee.batch.core;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

/**
 * The activator of the Java Batch core plug-in.
 */
public class BatchCorePlugin extends Plugin {

	public static final String PLUGIN_ID = "com.ibm.jee.batch.core"; //$NON-NLS-1$

	private static BatchCorePlugin plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Set only after super.start returns, and cleared in stop, so getDefault returns null
		// outside the bundle's active period.
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static BatchCorePlugin getDefault() {
		return plugin;
	}

	public static void logError(CoreException e) {
		Platform.getLog(Platform.getBundle(PLUGIN_ID)).log(e.getStatus());
	}

	public static void logError(String msg, Throwable t) {
		// Wraps the message and cause in an ERROR status under PLUGIN_ID.
		Platform.getLog(Platform.getBundle(PLUGIN_ID)).log(new Status(IStatus.ERROR, PLUGIN_ID, msg, t));
	}
}
