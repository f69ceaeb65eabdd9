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
			if (name == null || name.isEmpty() || !profiles.nodeExists(name)) {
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

	/** The profiles whose categoryID property is the category; a profile without one is a database profile. */
	public IConnectionProfile[] getProfilesByCategory(String category) {
		java.util.List<IConnectionProfile> result = new java.util.ArrayList<IConnectionProfile>();
		try {
			for (String name : node("profiles").childrenNames()) {
				IConnectionProfile profile = getProfileByName(name);
				if (profile != null && category.equals(profile.getBaseProperties().getProperty("categoryID", "org.eclipse.datatools.connectivity.db.category"))) {
					result.add(profile);
				}
			}
		} catch (BackingStoreException e) {
			// no profiles
		}
		return result.toArray(new IConnectionProfile[result.size()]);
	}
}
