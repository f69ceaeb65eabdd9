package com.ibm.jee.bean.validation.ui.internal.utils;

import com.ibm.jee.bean.validation.ui.Activator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

/**
 * Workbench helpers: projects from selections and editors, opening files and classes.
 */
public final class ResourceUtils {

	private ResourceUtils() {
	}

	/**
	 * Returns the project of the file the editor edits, or null.
	 */
	public static IProject getProjectFromEditorPart(IEditorPart editorPart) {
		IFile file = editorPart == null ? null : Adapters.adapt(editorPart.getEditorInput(), IFile.class);
		return file == null ? null : file.getProject();
	}

	/**
	 * Returns the project of the first selected resource, or null.
	 */
	public static IProject getProjectFromSelection(ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			IResource resource = Adapters.adapt(((IStructuredSelection) selection).getFirstElement(), IResource.class);
			if (resource != null) {
				return resource.getProject();
			}
		}
		return null;
	}

	/**
	 * Opens the file in its editor.
	 */
	public static void openResource(IFile file) {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (file == null || window == null || window.getActivePage() == null) {
			return;
		}
		try {
			IDE.openEditor(window.getActivePage(), file);
		} catch (CoreException e) {
			Activator.logError(e);
		}
	}

	/**
	 * Opens the class in the Java editor; nothing happens when it is not found.
	 */
	public static void openClassFile(String qualifiedClassName, IProject project) {
		try {
			IJavaProject javaProject = JavaCore.create(project);
			IType type = javaProject.exists() ? javaProject.findType(qualifiedClassName.replace('$', '.')) : null;
			if (type != null) {
				JavaUI.openInEditor(type);
			}
		} catch (CoreException e) {
			Activator.logError(e);
		}
	}
}
