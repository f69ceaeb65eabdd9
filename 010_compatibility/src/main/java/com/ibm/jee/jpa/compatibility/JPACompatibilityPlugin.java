package com.ibm.jee.jpa.compatibility;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class JPACompatibilityPlugin extends Plugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.ibm.jee.jpa.compatibility";

	// The shared instance
	private static JPACompatibilityPlugin plugin;

	// The shared context
	private static BundleContext context;

	/**
	 * pACKAGE functionality. Can be accessed from everywhere in the package.
	 *
	 * @return shared bundle context of this plug-in
	 */
	static BundleContext getContext() {
		return context;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext bundleContext) throws Exception {
		super.start(bundleContext);
		context = bundleContext;
		plugin = this;
	}

	/**
	 * @return the shared instance of this plug-in
	 */
	public static JPACompatibilityPlugin getDefault() {
		return plugin;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext bundleContext) throws Exception {
		plugin = null;
		context = null;
		super.stop(bundleContext);
	}

	public static void logException(Exception e) {
		getDefault().getLog().log(
			new Status(IStatus.ERROR, PLUGIN_ID, e.getLocalizedMessage(), e));
	}

	public static void logException(Exception e, int severity) {
		getDefault().getLog().log(
			new Status(severity, PLUGIN_ID, e.getLocalizedMessage(), e));
	}
}
