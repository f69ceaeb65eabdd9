/* Stand-in for outside code (server tools JDBC connections): only the members the project calls. */
package com.ibm.etools.sdo.jdbc.ui.internal.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.osgi.service.prefs.BackingStoreException;
import com.ibm.etools.sdo.jdbc.ui.provisional.connections.Connection;
import com.ibm.etools.sdo.jdbc.ui.provisional.connections.DatasourceConnection;

/**
 * The connection data of a profile, and the record of the connections deployed for a project: the
 * project's preference node com.ibm.etools.sdo.jdbc.ui/connections/ID (the server is not rebuilt).
 */
public class ConnectionData implements IConnectionData {
	public static final String DRIVER_CLASS = "org.eclipse.datatools.connectivity.db.driverClass"; //$NON-NLS-1$
	public static final String URL = "org.eclipse.datatools.connectivity.db.URL"; //$NON-NLS-1$
	public static final String USER = "org.eclipse.datatools.connectivity.db.username"; //$NON-NLS-1$
	public static final String PASSWORD = "org.eclipse.datatools.connectivity.db.password"; //$NON-NLS-1$

	private final IConnectionProfile profile;
	private String jndiName;
	private String resourceRefName;

	public ConnectionData(IConnectionProfile profile) {
		this.profile = profile;
	}

	private String property(String key) {
		Properties properties = profile.getBaseProperties();
		return properties == null ? null : properties.getProperty(key);
	}

	public IConnectionProfile getConnectionProfile() {
		return profile;
	}

	public String getDriver() {
		return property(DRIVER_CLASS);
	}

	public String getURL() {
		return property(URL);
	}

	public String getUserName() {
		return property(USER);
	}

	public String getJNDIName() {
		return jndiName;
	}

	public void setJNDIName(String name) {
		jndiName = name;
	}

	public String getResourceRefName() {
		return resourceRefName;
	}

	public void setResourceRefName(String name) {
		resourceRefName = name;
	}

	static IEclipsePreferences connections(IProject project) {
		return (IEclipsePreferences) new ProjectScope(project).getNode("com.ibm.etools.sdo.jdbc.ui").node("connections"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** The connection deployed for the project under the id, or null. */
	public static Connection getConnection(IProject project, final String id) {
		try {
			if (id == null || !connections(project).nodeExists(id))
				return null;
		} catch (BackingStoreException e) {
			return null;
		}
		final org.osgi.service.prefs.Preferences node = connections(project).node(id);
		final DatasourceConnection runtime = new DatasourceConnection() {
			public String getJndiName() {
				return node.get("jndiName", null); //$NON-NLS-1$
			}

			public String getResourceReferenceName() {
				return node.get("resourceRefName", null); //$NON-NLS-1$
			}
		};
		return new Connection() {
			public String getId() {
				return id;
			}

			public Object getRuntime() {
				return runtime;
			}
		};
	}

	/** The connections deployed for the project. */
	public static List<Connection> getConnections(IProject project) {
		List<Connection> result = new ArrayList<Connection>();
		try {
			for (String id : connections(project).childrenNames())
				result.add(getConnection(project, id));
		} catch (BackingStoreException e) {
			// none recorded
		}
		return result;
	}

	/** Records the connection as deployed for the project. */
	public static void deploy(IProject project, IConnectionData data) {
		org.osgi.service.prefs.Preferences node = connections(project).node(data.getConnectionProfile().getName());
		put(node, "jndiName", data.getJNDIName()); //$NON-NLS-1$
		put(node, "resourceRefName", data.getResourceRefName()); //$NON-NLS-1$
		put(node, "driver", data.getDriver()); //$NON-NLS-1$
		put(node, "url", data.getURL()); //$NON-NLS-1$
		put(node, "user", data.getUserName()); //$NON-NLS-1$
		try {
			connections(project).flush();
		} catch (BackingStoreException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void put(org.osgi.service.prefs.Preferences node, String key, String value) {
		if (value == null)
			node.remove(key);
		else
			node.put(key, value);
	}
}
