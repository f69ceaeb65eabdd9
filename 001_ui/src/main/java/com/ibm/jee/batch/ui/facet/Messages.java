/*
 * Holds the localized strings of the facet pages; NLS fills each public static field from the
 * bundle entry of the same name when the class loads.
 */
package com.ibm.jee.batch.ui.facet;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.jee.batch.ui.facet.messages"; //$NON-NLS-1$

	public static String BatchFacetInstallPage_CreateBatchFolderLbl;
	public static String BatchFacetInstallPage_CreateBatchXmlLbl;

	public static String BatchFacetInstallPage_Description;
	public static String BatchFacetInstallPage_Title;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
