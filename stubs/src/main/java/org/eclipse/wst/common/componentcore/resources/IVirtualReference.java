/* Stand-in for outside code (WTP component core): one module referenced by another (a dependent-module entry). */
package org.eclipse.wst.common.componentcore.resources;

import org.eclipse.core.runtime.IPath;

public interface IVirtualReference {
	IVirtualComponent getEnclosingComponent();

	IVirtualComponent getReferencedComponent();

	IPath getRuntimePath();

	String getArchiveName();
}
