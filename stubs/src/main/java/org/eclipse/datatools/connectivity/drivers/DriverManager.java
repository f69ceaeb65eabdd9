/* Stand-in for outside code (DTP connectivity): only the members the project calls. */
package org.eclipse.datatools.connectivity.drivers;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.BackingStoreException;

/**
 * The driver definitions of this workspace, kept in its preferences: node
 * org.eclipse.datatools.connectivity/drivers/ID has the key jarList.
 */
public class DriverManager {

	private static final DriverManager INSTANCE = new DriverManager();

	public static DriverManager getInstance() {
		return INSTANCE;
	}

	public DriverInstance getDriverInstanceByID(String id) {
		try {
			IEclipsePreferences drivers = (IEclipsePreferences) InstanceScope.INSTANCE.getNode("org.eclipse.datatools.connectivity").node("drivers");
			if (id == null || !drivers.nodeExists(id)) {
				return null;
			}
			return new DriverInstance(drivers.node(id).get("jarList", ""));
		} catch (BackingStoreException e) {
			return null;
		}
	}
}
