/* Stand-in for outside code (WTP server tools): the server runtimes defined on this machine. They come from the
 * instance preference "runtimes" of node org.eclipse.wst.server.core, else from the system property
 * org.eclipse.wst.server.core.runtimes; each runtime is "name|runtime type id|location folder", runtimes are
 * separated by ';' (e.g. "WebSphere Application Server v8.5|com.ibm.ws.ast.st.runtime.v85|/opt/was85"). */
package org.eclipse.wst.server.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.wst.server.core.internal.Runtime;

public final class ServerCore {
	public static final String PREFERENCE_NODE = "org.eclipse.wst.server.core";
	public static final String RUNTIMES_SETTING = "runtimes";

	private ServerCore() {
	}

	public static IRuntime[] getRuntimes() {
		String setting = InstanceScope.INSTANCE.getNode(PREFERENCE_NODE).get(RUNTIMES_SETTING, null);
		if (setting == null)
			setting = System.getProperty(PREFERENCE_NODE + "." + RUNTIMES_SETTING, "");
		List<IRuntime> result = new ArrayList<>();
		for (String entry : setting.split(";")) {
			String[] f = entry.split("\\|");
			if (f.length >= 2 && !f[0].trim().isEmpty())
				result.add(new Runtime(f[0].trim(), f[1].trim(), f.length > 2 && !f[2].trim().isEmpty() ? new Path(f[2].trim()) : null));
		}
		return result.toArray(new IRuntime[0]);
	}

	public static IRuntime findRuntime(String id) {
		for (IRuntime r : getRuntimes())
			if (r.getId().equals(id))
				return r;
		return null;
	}
}
