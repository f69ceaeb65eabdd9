/* Stand-in for outside code (WTP server tools): between a server runtime and its facet runtime (same name). */
package org.eclipse.jst.server.core;

import org.eclipse.wst.common.project.facet.core.internal.FacetRuntime;
import org.eclipse.wst.server.core.IRuntime;

public final class FacetUtil {
	private FacetUtil() {
	}

	public static org.eclipse.wst.common.project.facet.core.runtime.IRuntime getRuntime(IRuntime runtime) {
		return runtime == null ? null : new FacetRuntime(runtime.getName());
	}

	/** The server runtime behind a facet runtime, or null when this machine has none of that name. */
	public static IRuntime getRuntime(org.eclipse.wst.common.project.facet.core.runtime.IRuntime runtime) {
		return runtime instanceof FacetRuntime ? ((FacetRuntime) runtime).getServerRuntime() : null;
	}
}
