/*
 * Plug-in activator that holds its running instance in a static field: the constructor sets it,
 * getDefault returns it, and stop clears it, so getDefault gives null after shutdown.
 */
package com.ibm.jee.internal.ejb.ui;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Activator of the EJB 3 support UI
 */
public class EJB3SupportPlugin extends AbstractUIPlugin {

    private static EJB3SupportPlugin plugin;

    public EJB3SupportPlugin() {
        plugin = this;
    }

    public static EJB3SupportPlugin getDefault() {
        return plugin;
    }

    public void stop(BundleContext context) throws Exception {
        plugin = null;
        super.stop(context);
    }
}
