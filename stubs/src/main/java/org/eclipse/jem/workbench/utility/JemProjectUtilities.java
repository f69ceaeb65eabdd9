/* Stand-in for outside code (JEM utilities): the Java project of a project. */
package org.eclipse.jem.workbench.utility;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

public final class JemProjectUtilities {
	private JemProjectUtilities() {
	}

	/** The Java project, or null when the project has no Java nature. */
	public static IJavaProject getJavaProject(IProject project) {
		try {
			return project != null && project.isAccessible() && project.hasNature(JavaCore.NATURE_ID) ? JavaCore.create(project) : null;
		} catch (CoreException e) {
			return null;
		}
	}
}
