/* Stand-in for outside code (WTP Java EE tools UI): only the members this project calls. */
package org.eclipse.jst.j2ee.internal.plugin;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

public class J2EEEditorUtility {

	/** The Java project of the project, or null when it is not one. */
	public static IJavaProject getJavaProject(IProject project) {
		IJavaProject javaProject = project == null ? null : JavaCore.create(project);
		return javaProject != null && javaProject.exists() ? javaProject : null;
	}
}
