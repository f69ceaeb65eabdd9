package com.ibm.jee.bean.validation.core.internal.utils;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

/**
 * Where the Bean Validation files of a project live: under the container that
 * the module's archive (class path) is built from, i.e. its first Java source
 * folder, so that META-INF/validation.xml reaches the run-time class path.
 */
public final class ProjectUtils {

	private ProjectUtils() {
	}

	/**
	 * A project can hold Bean Validation files when it is an open Java project.
	 */
	public static boolean isValidProject(IProject project) {
		try {
			return project != null && project.isAccessible() && project.hasNature(JavaCore.NATURE_ID);
		} catch (CoreException e) {
			return false;
		}
	}

	/**
	 * Returns the container the archive paths are relative to (the first source
	 * folder of a Java project, the project otherwise), or the folder at
	 * relativePath under it when relativePath is not null.
	 */
	public static IContainer getContainer(IProject project, IPath relativePath) {
		IContainer container = project;
		try {
			IJavaProject javaProject = JavaCore.create(project);
			if (javaProject.exists()) {
				for (IPackageFragmentRoot root : javaProject.getPackageFragmentRoots()) {
					if (root.getKind() == IPackageFragmentRoot.K_SOURCE && root.getResource() instanceof IContainer) {
						container = (IContainer) root.getResource();
						break;
					}
				}
			}
		} catch (JavaModelException e) {
			// the project itself
		}
		return relativePath == null ? container : container.getFolder(relativePath);
	}

	/**
	 * Returns the archive path of a project-relative path (e.g. META-INF/a.xml
	 * for src/META-INF/a.xml), or null when it is outside the container.
	 */
	public static String getPathRelativeToContainer(IProject project, String projectRelativePath) {
		IPath path = new Path(projectRelativePath);
		IPath containerPath = getContainer(project, null).getProjectRelativePath();
		if (!containerPath.isPrefixOf(path)) {
			return null;
		}
		return path.removeFirstSegments(containerPath.segmentCount()).toPortableString();
	}

	/**
	 * Returns the file of the project at an archive path, or null for an empty path.
	 */
	public static IFile getProjectRelativePathFromArchivePath(IProject project, String archivePath) {
		if (archivePath == null || archivePath.trim().isEmpty()) {
			return null;
		}
		return getContainer(project, null).getFile(new Path(archivePath.trim()));
	}
}
