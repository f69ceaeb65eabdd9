/* Stand-in for outside code (WTP J2EE plug-in): the J2EE preferences (instance scope, node org.eclipse.jst.j2ee),
 * e.g. "ejbContent", the content folder of new EJB modules. */
package org.eclipse.jst.j2ee.internal.plugin;

import org.eclipse.core.runtime.preferences.InstanceScope;

public final class J2EEPreferences {
	public static final String NODE = "org.eclipse.jst.j2ee";

	/** The preference's value, or "" when it is not set. */
	public String getString(String key) {
		return InstanceScope.INSTANCE.getNode(NODE).get(key, "");
	}
}
