/* Stand-in for outside code (WTP component core): a file of a module as it is deployed. */
package org.eclipse.wst.common.componentcore.resources;

import org.eclipse.core.resources.IFile;

public interface IVirtualFile extends IVirtualResource {
	IFile getUnderlyingFile();
}
