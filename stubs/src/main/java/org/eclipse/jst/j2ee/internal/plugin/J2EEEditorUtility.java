/* Stand-in for outside code (WTP J2EE UI): the Java project of a project. */
package org.eclipse.jst.j2ee.internal.plugin;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jem.workbench.utility.JemProjectUtilities;

public final class J2EEEditorUtility {
	private J2EEEditorUtility() {
	}

	public static IJavaProject getJavaProject(IProject project) {
		return JemProjectUtilities.getJavaProject(project);
	}
}
