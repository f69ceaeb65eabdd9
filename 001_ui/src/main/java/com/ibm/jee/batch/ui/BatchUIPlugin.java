/*
 * Acts as the bundle activator for the batch UI plug-in and as a static helper for its images,
 * statuses and logging. The running instance is kept in a static field between start and stop, and
 * getDefault exposes it. Image lookup resolves paths against that instance's bundle, so it needs
 * the plug-in to be started. Every logging method builds or reuses an IStatus tagged with
 * PLUGIN_ID and writes it to the platform log of the bundle found by that ID.
 */
package com.ibm.jee.batch.ui;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class BatchUIPlugin extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.ibm.jee.batch.ui"; //$NON-NLS-1$

	// The shared instance
	private static BatchUIPlugin plugin;

	/**
	 * The constructor
	 */
	public BatchUIPlugin() {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Published only after the superclass has started, so getDefault returns null until start
		// has finished.
		plugin = this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		// Cleared before the superclass stops, so getDefault returns null once shutdown begins.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Return the shared instance
	 * 
	 * @return the shared instance
	 */
	public static BatchUIPlugin getDefault() {
		return plugin;
	}

	/**
	 * Returns an image descriptor for the image file at the given
	 * plug-in relative path
	 *
	 * @param path the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		// Resolves path against the bundle's root entry. A malformed URL logs a warning and leaves
		// null, which then also logs the not-found warning, so callers must handle a null result.
		ImageDescriptor img = null;
		try {
			img = ImageDescriptor.createFromURL(new URL(
					getDefault().getBundle().getEntry("/"), path)); //$NON-NLS-1$
		} catch (MalformedURLException e) {
			logWarning("Error while loading image " + path, e); //$NON-NLS-1$
		}
		if (img == null) {
			logWarning("The image " + path + " was not found");
		}
		return img;
	}
	
	public static IStatus createStatus(int severity, String msg, Throwable e) {
		return new Status(severity, BatchUIPlugin.PLUGIN_ID, msg, e);
	}
	
	public static IStatus createStatus(int severity, String msg) {
		return createStatus(severity, msg, null);
	}
	
	public static void logError(String msg) {
		Platform.getLog(Platform.getBundle(PLUGIN_ID)).log(createStatus(IStatus.ERROR, msg));
	}
	
	public static void logError(String msg, Throwable t) {
		Platform.getLog(Platform.getBundle(PLUGIN_ID)).log(createStatus(IStatus.ERROR, msg, t));
	}
	
	public static void logError(String msg, CoreException e) {
		// Nests the exception's own status as the child of an error MultiStatus, so the log keeps
		// both the given message and the original status.
		IStatus multiStatus = new MultiStatus(PLUGIN_ID, IStatus.ERROR, new IStatus[] { e.getStatus() }, msg, e);
		Platform.getLog(Platform.getBundle(PLUGIN_ID)).log(multiStatus);
	}
	
	public static void logError(Throwable t) {
		Platform.getLog(Platform.getBundle(PLUGIN_ID)).log(createStatus(IStatus.ERROR, t.getMessage(), t));
	}
	
	public static void logError(CoreException e) {
		Platform.getLog(Platform.getBundle(PLUGIN_ID)).log(e.getStatus());
	}
	
	public static void logWarning(String msg) {
		Platform.getLog(Platform.getBundle(PLUGIN_ID)).log(createStatus(IStatus.WARNING, msg));
	}
	
	public static void logWarning(String msg, Throwable t) {
		Platform.getLog(Platform.getBundle(PLUGIN_ID)).log(createStatus(IStatus.WARNING, msg, t));
	}
}
