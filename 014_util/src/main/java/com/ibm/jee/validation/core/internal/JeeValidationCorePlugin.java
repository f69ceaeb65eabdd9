/*
 * Keeps the running plug-in instance in a static field from start until stop, so getDefault
 * returns null outside that span.
 */
package com.ibm.jee.validation.core.internal;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The plug-in class of the Java EE validation core.
 */
public class JeeValidationCorePlugin extends Plugin {

	private static JeeValidationCorePlugin plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// Cleared before the superclass stops, so callers never receive a plug-in that is shutting
		// down.
		plugin = null;
		super.stop(context);
	}

	public static JeeValidationCorePlugin getDefault() {
		return plugin;
	}
}
