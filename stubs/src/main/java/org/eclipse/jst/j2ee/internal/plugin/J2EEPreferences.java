/*
 * Stand-in for outside code (WTP J2EE plug-in): the J2EE preferences (e.g. "ejbContent", the
 * content folder of new EJB modules), kept in the instance preferences of org.eclipse.jst.j2ee.
 */
package org.eclipse.jst.j2ee.internal.plugin;

import org.eclipse.core.runtime.preferences.InstanceScope;

public class J2EEPreferences {

	/** The value, or "" when none is set. */
	public String getString(String name) {
		return InstanceScope.INSTANCE.getNode("org.eclipse.jst.j2ee").get(name, "");
	}
}
