/* Stand-in for outside code (WTP J2EE plug-in): access to the J2EE preferences. */
package org.eclipse.jst.j2ee.internal.plugin;

public final class J2EEPlugin {
	private static final J2EEPlugin INSTANCE = new J2EEPlugin();
	private final J2EEPreferences preferences = new J2EEPreferences();

	private J2EEPlugin() {
	}

	public static J2EEPlugin getDefault() {
		return INSTANCE;
	}

	public J2EEPreferences getJ2EEPreferences() {
		return preferences;
	}
}
