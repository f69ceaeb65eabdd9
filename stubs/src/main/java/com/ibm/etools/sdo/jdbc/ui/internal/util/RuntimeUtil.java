/* Stand-in for outside code (server tools JDBC connections): only the members the project calls. */
package com.ibm.etools.sdo.jdbc.ui.internal.util;

import org.eclipse.jst.server.core.FacetUtil;
import org.eclipse.wst.common.project.facet.core.runtime.IRuntime;

/** Tests of the server runtime a facet runtime stands for, by its runtime type id. */
public class RuntimeUtil {
	public static boolean isTargetedAt(IRuntime runtime, String runtimeTypeId) {
		org.eclipse.wst.server.core.IRuntime serverRuntime = runtime == null ? null : FacetUtil.getRuntime(runtime);
		return serverRuntime != null && serverRuntime.getRuntimeType() != null && serverRuntime.getRuntimeType().getId().startsWith(runtimeTypeId);
	}

	public static boolean isTargetedAtLiberty(IRuntime runtime) {
		return isTargetedAt(runtime, "com.ibm.ws.st.runtime"); //$NON-NLS-1$
	}

	public static boolean isTargetedAtWASV70(IRuntime runtime) {
		return isTargetedAt(runtime, "com.ibm.ws.ast.st.runtime.v70"); //$NON-NLS-1$
	}

	public static boolean isTargetedAtWASV80(IRuntime runtime) {
		return isTargetedAt(runtime, "com.ibm.ws.ast.st.runtime.v80"); //$NON-NLS-1$
	}

	public static boolean isTargetedAtWASV85(IRuntime runtime) {
		return isTargetedAt(runtime, "com.ibm.ws.ast.st.runtime.v85"); //$NON-NLS-1$
	}

	public static boolean isTargetedAtWASV90(IRuntime runtime) {
		return isTargetedAt(runtime, "com.ibm.ws.ast.st.runtime.v90"); //$NON-NLS-1$
	}
}
