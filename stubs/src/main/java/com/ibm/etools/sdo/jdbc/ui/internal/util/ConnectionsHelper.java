/* Stand-in for outside code (server tools JDBC connections): only the members the project calls. */
package com.ibm.etools.sdo.jdbc.ui.internal.util;

import java.io.IOException;
import org.eclipse.core.resources.IProject;
import com.ibm.etools.sdo.jdbc.ui.internal.data.ConnectionData;
import com.ibm.etools.sdo.jdbc.ui.provisional.connections.Connection;

/** The JDBC connections deployed for a project. */
public class ConnectionsHelper {
	public static boolean isConnectionExist(IProject project, String id) throws IOException {
		return ConnectionData.getConnection(project, id) != null;
	}

	public static Connection getConnection(IProject project, String id) throws IOException {
		return ConnectionData.getConnection(project, id);
	}
}
