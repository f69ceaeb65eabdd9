package com.ibm.jee.jpa.ddlgeneration;

import com.ibm.cic.licensing.common.LicenseHelper;

import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class DdlGenerationPlugin extends Plugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.ibm.jee.jpa.ddlgeneration"; 

	// The shared instance
	private static DdlGenerationPlugin plugin;
	private boolean isLicenced;
	
    public void start(BundleContext context) throws Exception {
        super.start(context);
        plugin = this;
        
        // Check for development license; statuses 0, 1 and 4 count as licensed
        switch (LicenseHelper.requestLicense(this, "com.ibm.ws.ast.rad.tools", "7.5")) {
        case 0:
        	isLicenced = true;
        	break;
        case 1:
        	isLicenced = true;
        	break;
        case 4:
        	isLicenced = true;
        	break;
        default:
        	isLicenced = false;
        }
    }

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}
	
	
	public boolean isLicenced() {
		return isLicenced;
	}
	

	/**
	 * Returns the shared instance
	 * 
	 * @return the shared instance
	 */
	public static DdlGenerationPlugin getDefault() {
		return plugin;
	}

	/**
	 * Returns an image descriptor for the image file at the given plug-in
	 * relative path
	 * 
	 * @param path
	 *            the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		URL url = FileLocator.find(getDefault().getBundle(), new Path(path), null);
		if (url != null) {
			return ImageDescriptor.createFromURL(url);
		}
		return null;
	}

    public static void log(IStatus status) {
        getDefault().getLog().log(status);
    }
    
    public static void log(String msg) {
        log(new Status(IStatus.ERROR, PLUGIN_ID, 0, msg, null));
    }
  
    public static void log(Throwable throwable) {
        log(new Status(IStatus.ERROR, PLUGIN_ID, 0, throwable.getLocalizedMessage(), throwable));
    }
}
