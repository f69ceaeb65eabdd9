/*
 * Keeps the running UI plug-in instance in a static field between start and stop and offers an
 * error logger on it; getDefault returns null outside that span.
 */
package com.ibm.jee.jpa.ui.internal;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class JpaExtUiPlugin extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.ibm.jee.jpa.ui"; //$NON-NLS-1$

	// The shared instance
	private static JpaExtUiPlugin plugin;

	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static JpaExtUiPlugin getDefault() {
		return plugin;
	}

	/**
	 * Logs the throwable as an ERROR status with code 0 and its localized message; throws
	 * NullPointerException if the plug-in is not started.
	 */
	public static void log(Throwable throwable) {
		getDefault().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, 0, throwable.getLocalizedMessage(), throwable));
	}
}
