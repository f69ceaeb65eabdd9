/* Stand-in for outside code (WTP Java EE tools UI): only the members this project calls. */
package org.eclipse.jst.j2ee.internal.dialogs;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.search.IJavaSearchScope;
import org.eclipse.jdt.core.search.SearchEngine;

public class TypeSearchEngine {

	/** The project's sources, with its libraries and the JRE when asked. */
	public static IJavaSearchScope createJavaSearchScopeForAProject(IJavaProject project, boolean includeLibs, boolean includeSystemLibs) {
		int mask = IJavaSearchScope.SOURCES | IJavaSearchScope.REFERENCED_PROJECTS;
		if (includeLibs) {
			mask |= IJavaSearchScope.APPLICATION_LIBRARIES;
		}
		if (includeSystemLibs) {
			mask |= IJavaSearchScope.SYSTEM_LIBRARIES;
		}
		return SearchEngine.createJavaSearchScope(new IJavaElement[] { project }, mask);
	}
}
