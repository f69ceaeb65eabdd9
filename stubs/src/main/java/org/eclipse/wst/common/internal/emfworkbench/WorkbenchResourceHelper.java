/* Stand-in for outside code (WTP EMF workbench): between EMF resources and workspace files. */
package org.eclipse.wst.common.internal.emfworkbench;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;

public final class WorkbenchResourceHelper {

	private WorkbenchResourceHelper() {
	}

	/** The workspace file of a platform:/resource (or file:) resource, or null when there is none. */
	public static IFile getFile(Resource resource) {
		URI uri = resource.getURI();
		if (uri.isPlatformResource()) {
			return ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(uri.toPlatformString(true)));
		}
		if (uri.isFile()) {
			return ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(new Path(uri.toFileString()));
		}
		return null;
	}
}
