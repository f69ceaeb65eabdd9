/* Stand-in for outside code (WTP component core): a file or folder of a module as it is deployed. */
package org.eclipse.wst.common.componentcore.resources;

import org.eclipse.core.resources.IResource;

public interface IVirtualResource {
	int FILE = 0x10;
	int FOLDER = 0x20;
	int COMPONENT = 0x40;

	String getName();

	int getType();

	boolean exists();

	IResource getUnderlyingResource();
}
