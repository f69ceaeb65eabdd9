package com.ibm.jee.common.annotations.ui.internal;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * UI portion of JEE common annotations
 */
public final class JeeCommonAnnotationsUiPlugin extends AbstractUIPlugin
{
    /**
     * The shared instance of this plug-in.
     */
    private static JeeCommonAnnotationsUiPlugin sharedInstance;

    /**
     * The id of this plug-in.
     */
    public static final String PLUGIN_ID = "com.ibm.jee.common.annotations.ui"; //$NON-NLS-1$

    /**
     * Create a new instance of the receiver.
     */
    public JeeCommonAnnotationsUiPlugin()
    {
        super();
        sharedInstance = this;
    }

    /**
     * Returns the shared instance of this plug-in.
     */
    public static JeeCommonAnnotationsUiPlugin getDefault()
    {
        return sharedInstance;
    }

    /**
     * @see AbstractUIPlugin#start(BundleContext)
     */
    public void start(BundleContext context) throws Exception
    {
        super.start(context);
        sharedInstance = this;
    }

    /**
     * @see AbstractUIPlugin#stop(BundleContext)
     */
    public void stop(BundleContext context) throws Exception
    {
        sharedInstance = null;
        super.stop(context);
    }
}
