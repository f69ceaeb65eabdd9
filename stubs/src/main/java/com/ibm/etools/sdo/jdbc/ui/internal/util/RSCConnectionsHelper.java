/* Stand-in for outside code (server tools JDBC connections): only the members the project calls. */
package com.ibm.etools.sdo.jdbc.ui.internal.util;

import java.sql.Connection;
import java.sql.DriverManager;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.swt.widgets.Shell;
import com.ibm.etools.sdo.jdbc.ui.internal.data.ConnectionData;
import com.ibm.etools.sdo.jdbc.ui.internal.data.IConnectionData;

/** Connecting profiles and reading their stored passwords. */
public class RSCConnectionsHelper {
	/** Opens a JDBC connection of the profile to check it; true when it connects. */
	public static boolean connectWithPromptIfNeeded(IConnectionProfile profile, boolean prompt, Shell shell) {
		ConnectionData data = new ConnectionData(profile);
		try {
			if (data.getDriver() != null)
				Class.forName(data.getDriver());
			try (Connection c = DriverManager.getConnection(data.getURL(), data.getUserName(), getPasswordFromStore(profile, data))) {
				return true;
			}
		} catch (Exception e) {
			return false;
		}
	}

	/** The password saved with the profile, or null. */
	public static String getPasswordFromStore(IConnectionProfile profile, IConnectionData data) {
		return profile.getBaseProperties() == null ? null : profile.getBaseProperties().getProperty(ConnectionData.PASSWORD);
	}
}
