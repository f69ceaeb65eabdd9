/*
 * Localized strings of the JDBC connection deployment, filled by the Eclipse NLS mechanism from
 * the properties file of the same name in this package.
 */
package com.ibm.jee.deploy.jdbc.internal.nls;

import org.eclipse.osgi.util.NLS;

public class DeployJDBCMessages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.jee.deploy.jdbc.internal.nls.DeployJDBCMessages"; //$NON-NLS-1$

	/** Link text that opens the project's JDBC connections preference page. */
	public static String ConnectionControl_1;

	static {
		NLS.initializeMessages(BUNDLE_NAME, DeployJDBCMessages.class);
	}

	private DeployJDBCMessages() {
	}
}
