/* Stand-in for outside code (WTP server tools): one runtime of the ServerCore setting. */
package org.eclipse.wst.server.core.internal;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.IRuntimeType;

public final class Runtime implements IRuntime {
	private final String name;
	private final RuntimeType type;
	private final IPath location;

	public Runtime(String name, String typeId, IPath location) {
		this.name = name;
		this.type = RuntimeType.find(typeId);
		this.location = location;
	}

	/**
	 * This stub gives the runtime's name as its id, while in WTP server tools a runtime keeps a
	 * separate id that need not equal its name.
	 */
	public String getId() {
		return name;
	}

	public String getName() {
		return name;
	}

	public IPath getLocation() {
		return location;
	}

	public IRuntimeType getRuntimeType() {
		return type;
	}

	public IStatus validate(IProgressMonitor monitor) {
		if (location == null || !location.toFile().isDirectory())
			return Status.error("The runtime location " + location + " of " + name + " is no folder");
		return Status.OK_STATUS;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Runtime && ((Runtime) o).name.equals(name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
