/* Stand-in for outside code (WTP component core): virtual files and folders over the module's content root. */
package org.eclipse.wst.common.componentcore.internal.impl;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;
import org.eclipse.wst.common.componentcore.resources.IVirtualFile;
import org.eclipse.wst.common.componentcore.resources.IVirtualFolder;
import org.eclipse.wst.common.componentcore.resources.IVirtualResource;

abstract class VirtualResource implements IVirtualResource {
	final IVirtualComponent component;
	final IResource resource;
	final IPath runtimePath;

	VirtualResource(IVirtualComponent component, IResource resource, IPath runtimePath) {
		this.component = component;
		this.resource = resource;
		this.runtimePath = runtimePath;
	}

	public String getName() {
		return runtimePath.isRoot() ? component.getName() : runtimePath.lastSegment();
	}

	public boolean exists() {
		return resource.exists();
	}

	public IResource getUnderlyingResource() {
		return resource;
	}

	static final class Folder extends VirtualResource implements IVirtualFolder {
		Folder(IVirtualComponent component, IContainer container, IPath runtimePath) {
			super(component, container, runtimePath);
		}

		public int getType() {
			return FOLDER;
		}

		public IContainer getUnderlyingFolder() {
			return (IContainer) resource;
		}

		public IVirtualResource[] members() throws CoreException {
			if (!resource.exists())
				return new IVirtualResource[0];
			// Members come from the one underlying folder only, whereas WTP merges every folder
			// mapped to this runtime path, so resources that the component file maps to another
			// deploy-path do not show up here.
			IResource[] members = getUnderlyingFolder().members();
			IVirtualResource[] result = new IVirtualResource[members.length];
			for (int i = 0; i < members.length; i++)
				result[i] = members[i] instanceof IContainer
						? new Folder(component, (IContainer) members[i], runtimePath.append(members[i].getName()))
						: new File(component, (IFile) members[i], runtimePath.append(members[i].getName()));
			return result;
		}

		public IVirtualFile getFile(String path) {
			return new File(component, getUnderlyingFolder().getFile(new Path(path)), runtimePath.append(path));
		}
	}

	static final class File extends VirtualResource implements IVirtualFile {
		File(IVirtualComponent component, IFile file, IPath runtimePath) {
			super(component, file, runtimePath);
		}

		public int getType() {
			return FILE;
		}
	}
}
