/* Stand-in for outside code (JEM utilities): workspace projects and files. */
package org.eclipse.jem.util.emf.workbench;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.emf.common.util.URI;

public final class ProjectUtilities {
	private ProjectUtilities() {
	}

	public static IProject[] getAllProjects() {
		return ResourcesPlugin.getWorkspace().getRoot().getProjects();
	}

	/** The workspace file of a platform:/resource URI, else null. */
	public static IFile getPlatformFile(URI uri) {
		if (uri == null || !uri.isPlatformResource())
			return null;
		return ResourcesPlugin.getWorkspace().getRoot().getFile(new org.eclipse.core.runtime.Path(uri.toPlatformString(true)));
	}
}
