/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.db.internal;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.jpt.jpa.db.ConnectionProfile;
import org.eclipse.jpt.jpa.db.ConnectionProfileFactory;
import org.eclipse.jpt.jpa.db.Database;
import org.eclipse.jpt.jpa.db.Schema;

/**
 * The JPA view of the DTP profiles (the workspace adapts to it): connecting opens the profile's
 * JDBC connection (driver class, URL, user and password of its base properties) and reads the
 * database's schemas from its metadata.
 */
public class JdbcConnectionProfileFactory implements ConnectionProfileFactory, IAdapterFactory {
	private static final JdbcConnectionProfileFactory INSTANCE = new JdbcConnectionProfileFactory();

	/** The databases of the connected profiles, by profile name: one connection state per profile, as in DTP. */
	private static final java.util.Map<String, Database> CONNECTED = new java.util.concurrent.ConcurrentHashMap<String, Database>();

	public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {
		return adaptableObject instanceof IWorkspace && adapterType == ConnectionProfileFactory.class ? adapterType.cast(INSTANCE) : null;
	}

	public Class<?>[] getAdapterList() {
		return new Class<?>[] { ConnectionProfileFactory.class };
	}

	public ConnectionProfile buildConnectionProfile(String name) {
		final IConnectionProfile profile = ProfileManager.getInstance().getProfileByName(name);
		if (profile == null)
			return null;
		return new ConnectionProfile() {
			public String getName() {
				return profile.getName();
			}

			public boolean isConnected() {
				return CONNECTED.containsKey(profile.getName());
			}

			public Database getDatabase() {
				return CONNECTED.get(profile.getName());
			}

			public void connect() {
				Properties p = profile.getBaseProperties();
				try {
					String driver = p.getProperty("org.eclipse.datatools.connectivity.db.driverClass"); //$NON-NLS-1$
					if (driver != null)
						Class.forName(driver);
					String user = p.getProperty("org.eclipse.datatools.connectivity.db.username"); //$NON-NLS-1$
					try (Connection c = DriverManager.getConnection(p.getProperty("org.eclipse.datatools.connectivity.db.URL"), user, //$NON-NLS-1$
							p.getProperty("org.eclipse.datatools.connectivity.db.password"))) { //$NON-NLS-1$
						TreeSet<String> schemas = new TreeSet<String>();
						try (ResultSet rs = c.getMetaData().getSchemas()) {
							while (rs.next())
								schemas.add(rs.getString(1));
						}
						String current = c.getSchema();
						if (current == null && user != null)
							current = c.getMetaData().storesUpperCaseIdentifiers() ? user.toUpperCase() : user;
						CONNECTED.put(profile.getName(), database(new ArrayList<String>(schemas), current));
					}
				} catch (Exception e) {
					CONNECTED.remove(profile.getName());
				}
			}
		};
	}

	private static Database database(final List<String> schemas, final String defaultSchema) {
		return new Database() {
			public Schema getDefaultSchema() {
				return getSchemaNamed(defaultSchema);
			}

			public Schema getSchemaNamed(final String name) {
				if (name == null || !schemas.contains(name))
					return null;
				return new Schema() {
					public String getName() {
						return name;
					}

					public String getIdentifier() {
						return name;
					}
				};
			}

			public Iterable<String> getSortedSchemaIdentifiers() {
				return schemas;
			}
		};
	}
}
