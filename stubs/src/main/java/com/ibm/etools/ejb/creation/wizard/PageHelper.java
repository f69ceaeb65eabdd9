/* Stand-in for outside code: the EJB creation wizard helpers (com.ibm.etools.ejb.creation.wizard). */
package com.ibm.etools.ejb.creation.wizard;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.search.IJavaSearchScope;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.ui.IJavaElementSearchConstants;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.SelectionDialog;

/** Type selection through the JDT type dialog. */
public class PageHelper {

	/**
	 * Opens the JDT type dialog on the types of the project (the sub-types of superType when it is
	 * given and found, the annotation types for java.lang.annotation.Annotation) and returns the
	 * fully qualified name chosen, or null.
	 * scopeFlags are IJavaElementSearchConstants values.
	 */
	public static String selectTypes(Shell shell, int scopeFlags, String superType, IJavaProject project) {
		try {
			IJavaSearchScope scope = SearchEngine.createJavaSearchScope(new IJavaElement[] { project });
			IType type = superType == null ? null : project.findType(superType);
			if ("java.lang.annotation.Annotation".equals(superType)) {
				// annotation types implement it without standing in its type hierarchy
				scopeFlags = IJavaElementSearchConstants.CONSIDER_ANNOTATION_TYPES;
			} else if (type != null) {
				scope = SearchEngine.createStrictHierarchyScope(project, type, true, false, null);
			}
			SelectionDialog dialog = JavaUI.createTypeDialog(shell, PlatformUI.getWorkbench().getProgressService(),
					scope, scopeFlags, false);
			if (dialog.open() == Window.OK && dialog.getResult() != null && dialog.getResult().length > 0) {
				return ((IType) dialog.getResult()[0]).getFullyQualifiedName();
			}
		} catch (JavaModelException e) {
			// no dialog: nothing chosen
		}
		return null;
	}
}
