/*
 * Stand-in for outside code (WTP JST java-lite utilities): the Java source folders of a module,
 * read from its project's Java build path.
 */
package org.eclipse.jst.common.jdt.internal.javalite;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;

public class JavaLiteUtilities {

	/** The source folders (or the project itself, for a source root at the project) of the module's project. */
	public static List<IContainer> getJavaSourceContainers(IVirtualComponent component) {
		List<IContainer> result = new ArrayList<IContainer>();
		IProject project = component.getProject();
		IJavaProject javaProject = JavaCore.create(project);
		if (javaProject == null || !javaProject.exists())
			return result;
		try {
			for (IClasspathEntry entry : javaProject.getRawClasspath()) {
				if (entry.getEntryKind() != IClasspathEntry.CPE_SOURCE)
					continue;
				IResource resource = project.getWorkspace().getRoot().findMember(entry.getPath());
				if (resource instanceof IContainer && project.equals(resource.getProject()))
					result.add((IContainer) resource);
			}
		} catch (JavaModelException e) {
			// no build path: no source folders
		}
		return result;
	}
}
