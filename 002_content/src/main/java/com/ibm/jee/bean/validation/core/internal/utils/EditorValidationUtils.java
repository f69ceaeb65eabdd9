package com.ibm.jee.bean.validation.core.internal.utils;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

/**
 * Checks behind the item validators of the Bean Validation editors.
 */
public final class EditorValidationUtils {

	private EditorValidationUtils() {
	}

	/**
	 * Whether the class (binary names of nested classes accepted) is on the
	 * class path of the resource's project.
	 */
	public static boolean classExists(String qualifiedClassName, IResource resource) {
		IJavaProject javaProject = JavaCore.create(resource.getProject());
		try {
			return javaProject.exists() && javaProject.findType(qualifiedClassName.trim().replace('$', '.')) != null;
		} catch (JavaModelException e) {
			return false;
		}
	}

	/**
	 * Whether the archive path names an existing file of the project; false for an empty path.
	 */
	public static boolean fileExists(String archivePath, IProject project) {
		IFile file = ProjectUtils.getProjectRelativePathFromArchivePath(project, archivePath);
		return file != null && file.exists();
	}
}
