/*
 * Holds localized message strings as static fields, which NLS fills from the messages bundle when
 * the class loads. The private constructor keeps instances from being created.
 */
package com.ibm.jee.was.descriptors.conversion.internal;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.jee.was.descriptors.conversion.internal.messages";//$NON-NLS-1$

	public static String JEEXWASDescriptorsConversionChangeDelegate_ProblemDuringXMIConversion;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}

}
