/* Stand-in for outside code (WTP server tools, internal copy of org.eclipse.jst.server.core.FacetUtil). */
package org.eclipse.wst.server.core.internal.facets;

import org.eclipse.wst.server.core.IRuntime;

public final class FacetUtil {
	private FacetUtil() {
	}

	public static org.eclipse.wst.common.project.facet.core.runtime.IRuntime getRuntime(IRuntime runtime) {
		return org.eclipse.jst.server.core.FacetUtil.getRuntime(runtime);
	}

	public static IRuntime getRuntime(org.eclipse.wst.common.project.facet.core.runtime.IRuntime runtime) {
		return org.eclipse.jst.server.core.FacetUtil.getRuntime(runtime);
	}
}
