package com.ibm.jee.jpa.platform.nls;

import org.eclipse.osgi.util.NLS;

/**
 * Externalized messages for the JPA Platform
 * 
 */
public class Messages extends NLS {

	private static final String BUNDLE_NAME = "com.ibm.jee.jpa.platform.nls.Messages"; //$NON-NLS-1$
	
	public static String errorNoDDLgen;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}


}
