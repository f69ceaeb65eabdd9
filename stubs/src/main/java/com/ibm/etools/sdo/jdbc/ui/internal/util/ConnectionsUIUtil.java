/* Stand-in for outside code (server tools JDBC connections): only the members the project calls. */
package com.ibm.etools.sdo.jdbc.ui.internal.util;

import org.eclipse.core.resources.IProject;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.PreferencesUtil;
import com.ibm.etools.sdo.jdbc.ui.internal.data.ConnectionData;
import com.ibm.etools.sdo.jdbc.ui.internal.data.IConnectionData;

/** Connection data of profiles and their deployment for a project. */
public class ConnectionsUIUtil {
	/** The connection data of the named profile, or null when there is no such profile. */
	public static IConnectionData createConnectionDataForProfile(String profileName, IProject project, boolean prompt) {
		IConnectionProfile profile = ProfileManager.getInstance().getProfileByName(profileName);
		return profile == null ? null : new ConnectionData(profile);
	}

	/** Deploys the connection for the project: records it in the project (the server is not rebuilt). */
	public static void deployJDBCConnection(IProject project, Object server, IConnectionData data) {
		ConnectionData.deploy(project, data);
	}

	/** Opens the project's properties (the JDBC connections page of the server tools is not rebuilt). */
	public static void openJDBCConnectionsPreferencePageForProject(IProject project, Shell shell) {
		PreferencesUtil.createPropertyDialogOn(shell, project, null, null, null).open();
	}
}
