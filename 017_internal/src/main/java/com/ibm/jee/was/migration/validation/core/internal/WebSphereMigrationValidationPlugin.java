package com.ibm.jee.was.migration.validation.core.internal;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The plugin class to hold shared resources.
 */
public final class WebSphereMigrationValidationPlugin
    extends Plugin
{
    /** Plugin ID. */
    public static final String PLUGIN_ID = "com.ibm.etools.j2ee.migration.validation.ws.ext"; //$NON-NLS-1$

    /** The shared instance. */
    private static WebSphereMigrationValidationPlugin sharedInstance;

    /**
     * Plugin constructor.
     */
    public WebSphereMigrationValidationPlugin()
    {
        super();
        sharedInstance = this;
    }

    /**
     * Returns the shared instance.
     * 
     * @return shared instance
     */
    public static WebSphereMigrationValidationPlugin getDefault()
    {
        return sharedInstance;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
     */
    @Override
    public void stop( final BundleContext context )
                                                   throws Exception
    {
        sharedInstance = null;
        super.stop( context );
    }

}
