/*
 * Plug-in activator that keeps the started instance in a static field and offers static helpers
 * for images and logging. The field is set in start and cleared in stop. The helpers build
 * statuses tagged with PLUGIN_ID and write errors and warnings to this bundle's platform log.
 * Image lookup resolves a path against the bundle root and logs a warning when it fails.
 */
package com.ibm.jee.bean.validation.ui;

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
public class Activator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.ibm.jee.bean.validation.ui"; //$NON-NLS-1$

	// The shared instance
	private static Activator plugin;
	
	/**
	 * The constructor
	 */
	public Activator() {
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Set only after super.start succeeds. Until then, and again after stop, getDefault
		// returns null.
		plugin = this;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		// Cleared before super.stop, so callers see null while the bundle is shutting down.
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

	/**
	 * Returns an image descriptor for the image file at the given
	 * plug-in relative path
	 * 
	 * @param path the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		ImageDescriptor img = null;
		try {
			// Needs the plug-in to be started, since getDefault is dereferenced. The path is
			// resolved relative to the bundle root entry "/".
			img = ImageDescriptor.createFromURL(new URL(getDefault().getBundle().getEntry("/"), path)); //$NON-NLS-1$
		} catch (MalformedURLException e) {
			logWarning("Error while loading image " + path, e); //$NON-NLS-1$
		}
		// img stays null only when the URL could not be built, so that case logs two warnings: the
		// one above with the cause, and this one.
		if (img == null) {
			logWarning("The image " + path + " was not found"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return img;
	}

	/**
	 * exception may be null, as the two-argument overload passes.
	 */
	public static IStatus createStatus(int severity, String message, Throwable exception) {
		return new Status(severity, PLUGIN_ID, message, exception);
	}
	
	public static IStatus createStatus(int severity, String message) {
		return createStatus(severity, message, null);
	}
	
	public static void logError(String message) {
		Platform.getLog(Platform.getBundle(PLUGIN_ID)).log(createStatus(IStatus.ERROR, message));
	}
	
	public static void logError(String message, Throwable exception) {
		Platform.getLog(Platform.getBundle(PLUGIN_ID)).log(createStatus(IStatus.ERROR, message, exception));
	}
	
	public static void logError(String message, CoreException exception) {
		// The exception's own status becomes the single child of a multi-status that carries the
		// given message at ERROR severity.
		MultiStatus status = new MultiStatus(PLUGIN_ID, IStatus.ERROR, new IStatus[]{exception.getStatus()},
				message, exception);
		Platform.getLog(Platform.getBundle(PLUGIN_ID)).log(status);
	}

	public static void logError(Throwable exception) {
		// The status message comes from the exception and may be null.
		Platform.getLog(Platform.getBundle(PLUGIN_ID)).log(createStatus(IStatus.ERROR, exception.getMessage(), exception));
	}
	
	public static void logError(CoreException exception) {
		// Logs the exception's status unchanged, so its plug-in ID and severity are kept rather
		// than replaced by this plug-in's.
		Platform.getLog(Platform.getBundle(PLUGIN_ID)).log(exception.getStatus());
	}
	
	public static void logWarning(String message) {
		Platform.getLog(Platform.getBundle(PLUGIN_ID)).log(createStatus(IStatus.WARNING, message));
	}
	
	public static void logWarning(String message, Throwable exception) {
		Platform.getLog(Platform.getBundle(PLUGIN_ID)).log(createStatus(IStatus.WARNING, message, exception));
	}
	
}
