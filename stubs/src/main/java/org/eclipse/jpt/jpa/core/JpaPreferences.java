/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.osgi.service.prefs.BackingStoreException;

/** The JPA settings of a project, kept in its .settings/org.eclipse.jpt.jpa.core.prefs. */
public class JpaPreferences {

	private static final String NODE = "org.eclipse.jpt.jpa.core";
	private static final String PLATFORM_ID = "platform";
	private static final String DISCOVER_ANNOTATED_CLASSES = "discoverAnnotatedClasses";
	private static final String CONNECTION_PROFILE = "connectionProfileName";
	private static final String USER_OVERRIDE_DEFAULT_SCHEMA = "userOverrideDefaultSchema";

	private static IEclipsePreferences node(IProject project) {
		return new ProjectScope(project).getNode(NODE);
	}

	private static void set(IProject project, String key, String value) {
		IEclipsePreferences prefs = node(project);
		prefs.put(key, value);
		try {
			prefs.flush();
		} catch (BackingStoreException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String getJpaPlatformID(IProject project) {
		return node(project).get(PLATFORM_ID, null);
	}

	public static void setJpaPlatformID(IProject project, String jpaPlatformID) {
		set(project, PLATFORM_ID, jpaPlatformID);
	}

	public static boolean getDiscoverAnnotatedClasses(IProject project) {
		return node(project).getBoolean(DISCOVER_ANNOTATED_CLASSES, false);
	}

	public static void setDiscoverAnnotatedClasses(IProject project, boolean discover) {
		set(project, DISCOVER_ANNOTATED_CLASSES, String.valueOf(discover));
	}

	public static String getConnectionProfileName(IProject project) {
		return node(project).get(CONNECTION_PROFILE, null);
	}

	public static String getUserOverrideDefaultSchema(IProject project) {
		return node(project).get(USER_OVERRIDE_DEFAULT_SCHEMA, null);
	}

	public static void setConnectionProfileName(IProject project, String name) {
		set(project, CONNECTION_PROFILE, name);
	}
}
