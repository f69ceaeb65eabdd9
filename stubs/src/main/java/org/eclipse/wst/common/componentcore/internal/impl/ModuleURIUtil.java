/* Stand-in for outside code (WTP component core): the handle of a module as its component file writes it. */
package org.eclipse.wst.common.componentcore.internal.impl;

import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;

public final class ModuleURIUtil {
	private ModuleURIUtil() {
	}

	public static String getHandleString(IVirtualComponent component) {
		return "module:/resource/" + component.getProject().getName() + "/" + component.getName();
	}
}
