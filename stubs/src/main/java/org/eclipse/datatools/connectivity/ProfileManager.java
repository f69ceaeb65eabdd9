/* Stand-in for outside code (DTP connectivity): only the members the project calls. */
package org.eclipse.datatools.connectivity;

import java.util.Properties;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.datatools.connectivity.internal.ConnectionProfile;
import org.osgi.service.prefs.BackingStoreException;

/**
 * The connection profiles of this workspace, kept in its preferences: node
 * org.eclipse.datatools.connectivity/profiles/NAME holds the base properties of profile NAME.
 */
public class ProfileManager {

	private static final ProfileManager INSTANCE = new ProfileManager();

	public static ProfileManager getInstance() {
		return INSTANCE;
	}

	static IEclipsePreferences node(String child) {
		return (IEclipsePreferences) InstanceScope.INSTANCE.getNode("org.eclipse.datatools.connectivity").node(child);
	}

	public IConnectionProfile getProfileByName(String name) {
		try {
			IEclipsePreferences profiles = node("profiles");
			if (name == null || !profiles.nodeExists(name)) {
				return null;
			}
			Properties properties = new Properties();
			org.osgi.service.prefs.Preferences profile = profiles.node(name);
			for (String key : profile.keys()) {
				properties.setProperty(key, profile.get(key, ""));
			}
			return new ConnectionProfile(name, properties);
		} catch (BackingStoreException e) {
			return null;
		}
	}
}
