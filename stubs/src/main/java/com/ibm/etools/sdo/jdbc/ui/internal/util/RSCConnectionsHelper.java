/* Stand-in for outside code (server tools JDBC connections): only the members the project calls. */
package com.ibm.etools.sdo.jdbc.ui.internal.util;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jpt.jpa.db.ConnectionProfile;
import org.eclipse.jpt.jpa.db.ConnectionProfileFactory;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.swt.widgets.Shell;
import com.ibm.etools.sdo.jdbc.ui.internal.data.ConnectionData;
import com.ibm.etools.sdo.jdbc.ui.internal.data.IConnectionData;

/** Connecting profiles and reading their stored passwords. */
public class RSCConnectionsHelper {
	/** Connects the profile (with the password saved in it; nobody is asked); true when it is connected. */
	public static boolean connectWithPromptIfNeeded(IConnectionProfile profile, boolean prompt, Shell shell) {
		if (profile == null)
			return false;
		ConnectionProfileFactory factory = ResourcesPlugin.getWorkspace().getAdapter(ConnectionProfileFactory.class);
		ConnectionProfile connection = factory.buildConnectionProfile(profile.getName());
		if (!connection.isConnected())
			connection.connect();
		return connection.isConnected();
	}

	/** The password saved with the profile, or null. */
	public static String getPasswordFromStore(IConnectionProfile profile, IConnectionData data) {
		return profile.getBaseProperties() == null ? null : profile.getBaseProperties().getProperty(ConnectionData.PASSWORD);
	}
}
