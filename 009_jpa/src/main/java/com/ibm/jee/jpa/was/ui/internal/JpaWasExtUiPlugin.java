/*
 * Keeps the running plug-in instance in a static field and routes image lookup and logging through
 * it. start sets the field after the superclass start, and stop clears it before the superclass
 * stop, so getDefault returns null outside that span. Every static helper here reaches getDefault,
 * directly or through log(IStatus), so calling one while the bundle is stopped throws a
 * NullPointerException.
 */
package com.ibm.jee.jpa.was.ui.internal;

import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class JpaWasExtUiPlugin extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.ibm.jee.jpa.was.ui"; //$NON-NLS-1$

	// The shared instance
	private static JpaWasExtUiPlugin plugin;

	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static JpaWasExtUiPlugin getDefault() {
		return plugin;
	}

	/**
	 * Returns an image descriptor for the image file at the given plug-in relative path
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		// FileLocator.find returns null when the bundle holds no entry at that path, and that case
		// becomes a null descriptor rather than an exception.
		URL url = FileLocator.find(getDefault().getBundle(), new Path(path), null);
		return url == null ? null : ImageDescriptor.createFromURL(url);
	}

	public static void log(IStatus status) {
		getDefault().getLog().log(status);
	}

	/**
	 * Error status with code 0 whose message is the throwable's localized message.
	 */
	public static void log(Throwable throwable) {
		log(new Status(IStatus.ERROR, PLUGIN_ID, 0, throwable.getLocalizedMessage(), throwable));
	}

	public static void logInfo(String msg) {
		log(new Status(IStatus.INFO, PLUGIN_ID, msg));
	}

	public static void logError(String msg) {
		log(new Status(IStatus.ERROR, PLUGIN_ID, msg));
	}
}
