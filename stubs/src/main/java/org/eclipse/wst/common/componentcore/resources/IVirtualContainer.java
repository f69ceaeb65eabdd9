/* Stand-in for outside code (WTP component core): a folder of a module as it is deployed. */
package org.eclipse.wst.common.componentcore.resources;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.runtime.CoreException;

public interface IVirtualContainer extends IVirtualResource {
	IVirtualResource[] members() throws CoreException;

	IVirtualFile getFile(String path);

	IContainer getUnderlyingFolder();
}
