/*
 * Keeps a static reference to the running plug-in: start sets it after the superclass starts and
 * stop clears it first, so getDefault returns null outside that span.
 */
package com.ibm.jee.ejb.refactoring.ui.internal;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The plug-in class of the EJB refactoring UI.
 */
public class EjbRefactoringUiPlugin extends AbstractUIPlugin {

	private static EjbRefactoringUiPlugin plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static EjbRefactoringUiPlugin getDefault() {
		return plugin;
	}
}
