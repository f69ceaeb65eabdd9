/* Stand-in for outside code (WTP server tools): a server runtime of this machine (see ServerCore). */
package org.eclipse.wst.server.core;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

public interface IRuntime {
	String getId();

	String getName();

	IPath getLocation();

	IRuntimeType getRuntimeType();

	/** OK when the runtime's location is an existing folder, an error otherwise. */
	IStatus validate(IProgressMonitor monitor);
}
