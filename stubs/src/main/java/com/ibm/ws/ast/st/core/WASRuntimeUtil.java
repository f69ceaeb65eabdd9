/* Stand-in for outside code (WebSphere server tools): questions on a server runtime's type. WebSphere traditional
 * runtime types have ids starting com.ibm.ws.ast.st.runtime; their version comes from the runtime type declaration. */
package com.ibm.ws.ast.st.core;

import org.eclipse.wst.common.project.facet.core.internal.Versions;
import org.eclipse.wst.server.core.IRuntime;

public final class WASRuntimeUtil {
	private static final String WAS_TYPE_PREFIX = "com.ibm.ws.ast.st.runtime";

	private WASRuntimeUtil() {
	}

	public static boolean isWASRuntime(IRuntime runtime) {
		return runtime != null && runtime.getRuntimeType() != null && runtime.getRuntimeType().getId().startsWith(WAS_TYPE_PREFIX)
				&& runtime.getRuntimeType().getVersion() != null;
	}

	private static boolean atLeast(IRuntime runtime, String version) {
		return isWASRuntime(runtime) && Versions.compare(runtime.getRuntimeType().getVersion(), version) >= 0;
	}

	public static boolean isWASv70OrLaterRuntime(IRuntime runtime) {
		return atLeast(runtime, "7.0");
	}

	public static boolean isWASv85OrLaterRuntime(IRuntime runtime) {
		return atLeast(runtime, "8.5");
	}

	public static boolean isWASv9Runtime(IRuntime runtime) {
		return atLeast(runtime, "9.0") && !atLeast(runtime, "10.0");
	}
}
