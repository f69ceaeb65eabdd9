/* Stand-in for outside code (server tools JDBC connections): only the members the project calls. */
package com.ibm.etools.sdo.jdbc.ui.internal.util;

import org.eclipse.datatools.connectivity.IConnectionProfile;

/** Creation of connection profiles. */
public class ConnectionProfileUtil {
	/** The new-profile wizard of the data tools is not rebuilt: no profile is created. */
	public static IConnectionProfile createNewProfile() {
		return null;
	}
}
