/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.db.internal;

import java.sql.Connection;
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
				String user = p.getProperty("org.eclipse.datatools.connectivity.db.username"); //$NON-NLS-1$
				Properties info = new Properties();
				if (user != null)
					info.setProperty("user", user); //$NON-NLS-1$
				String password = p.getProperty("org.eclipse.datatools.connectivity.db.password"); //$NON-NLS-1$
				if (password != null)
					info.setProperty("password", password); //$NON-NLS-1$
				try (Connection c = driver(p).connect(p.getProperty("org.eclipse.datatools.connectivity.db.URL"), info)) { //$NON-NLS-1$
					TreeSet<String> schemas = new TreeSet<String>();
					try (ResultSet rs = c.getMetaData().getSchemas()) {
						while (rs.next())
							schemas.add(rs.getString(1));
					}
					String current = c.getSchema();
					if (current == null && user != null)
						current = c.getMetaData().storesUpperCaseIdentifiers() ? user.toUpperCase() : user;
					CONNECTED.put(profile.getName(), database(new ArrayList<String>(schemas), current));
				} catch (Exception e) {
					CONNECTED.remove(profile.getName());
				}
			}
		};
	}

	/** The profile's JDBC driver, loaded from the jars of its driver definition (or the class path). */
	static java.sql.Driver driver(Properties profile) throws Exception {
		List<java.net.URL> jars = new ArrayList<java.net.URL>();
		org.eclipse.datatools.connectivity.drivers.DriverInstance definition = org.eclipse.datatools.connectivity.drivers.DriverManager.getInstance()
				.getDriverInstanceByID(profile.getProperty("org.eclipse.datatools.connectivity.driverDefinitionID")); //$NON-NLS-1$
		if (definition != null)
			for (String jar : definition.getJarList().split("[,;]")) //$NON-NLS-1$
				if (!jar.trim().isEmpty())
					jars.add(new java.io.File(jar.trim()).toURI().toURL());
		ClassLoader loader = new java.net.URLClassLoader(jars.toArray(new java.net.URL[jars.size()]), JdbcConnectionProfileFactory.class.getClassLoader());
		return (java.sql.Driver) Class.forName(profile.getProperty("org.eclipse.datatools.connectivity.db.driverClass"), true, loader) //$NON-NLS-1$
				.getDeclaredConstructor().newInstance();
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
