package com.ibm.jee.was.descriptors.conversion.internal;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin
{
  // The plug-in ID
  public static final String PLUGIN_ID = "com.ibm.jee.was.descriptors.conversion.internal"; //$NON-NLS-1$

  // The shared instance
  private static Activator plugin;

  private static boolean traceModeOn = false;

  /**
   * The constructor
   */
  public Activator()
  {
  }
  
  /**
   * (non-Javadoc)
   * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
   */
  @Override
  public void start(BundleContext context) throws Exception
  {
    super.start(context);
    plugin = this;
    
    // Define the trace mode...
    String flag = Platform.getDebugOption(PLUGIN_ID + "/debug"); //$NON-NLS-1$
    traceModeOn = "true".equals(flag); //$NON-NLS-1$
  }

  /**
   * (non-Javadoc)
   * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
   */
  @Override
  public void stop(BundleContext context) throws Exception
  {
    plugin = null;
    super.stop(context);
  }

  /**
   * Returns the shared instance
   *
   * @return the shared instance
   */
  public static Activator getDefault()
  {
    return plugin;
  }

  /**
   * Returns an image descriptor for the image file at the given
   * plug-in relative path
   *
   * @param path the path
   * @return the image descriptor
   */
  public static ImageDescriptor getImageDescriptor(String path)
  {
    return imageDescriptorFromPlugin(PLUGIN_ID, path);
  }
  
  public static void logInfo(String msg)
  {
    ILog log = plugin.getLog();
    Status s = new Status(IStatus.INFO, PLUGIN_ID, IStatus.OK, msg, null);
    log.log(s);
  }

  public static void traceInfo(String msg)
  {
    if (traceModeOn)
    {
      ILog log = plugin.getLog();
      Status s = new Status(IStatus.INFO, PLUGIN_ID, IStatus.OK, msg, null);
      log.log(s);
    }
  }

  public static void logError(String msg)
  {
    ILog log = plugin.getLog();
    // Create a Status object to log.
    Status s = new Status(IStatus.ERROR, PLUGIN_ID, IStatus.OK, msg, null);
    log.log(s);
  }

}
