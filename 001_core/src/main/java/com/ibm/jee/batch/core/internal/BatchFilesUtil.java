/*
 * Locates and creates batch files in a project. getBatchRoots lists the candidate class-path roots
 * in order; look-ups search every root, while creation always uses the first. Missing parent
 * folders are created before a file is written, and files are written as UTF-8 XML in the JSL
 * namespace. Folder and batch.xml creation propagate CoreException, whereas job creation logs it
 * and returns null.
 */
package com.ibm.jee.batch.core.internal;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.viewers.IStructuredSelection;

import com.ibm.jee.batch.core.BatchCorePlugin;
import com.ibm.jee.batch.core.IBatchConstants;

/**
 * Finds and creates the batch files of a project: META-INF/batch.xml and the job files in
 * META-INF/batch-jobs, under a source folder (or WEB-INF/classes of a web project).
 */
public class BatchFilesUtil {

	public static IFile getBatchXmlFile(IProject project) {
		// Returns the first existing META-INF/batch.xml in root order, so a source folder wins
		// over WEB-INF/classes; null when no root has one.
		for (IContainer root : getBatchRoots(project)) {
			IFile file = root.getFile(new Path(IBatchConstants.META_INF).append(IBatchConstants.BATCH_XML));
			if (file.exists()) {
				return file;
			}
		}
		return null;
	}

	public static IProject getProjectFromSelection(IStructuredSelection selection) {
		if (selection == null || selection.isEmpty()) {
			return null;
		}
		IResource resource = Adapters.adapt(selection.getFirstElement(), IResource.class);
		return resource == null ? null : resource.getProject();
	}

	public static boolean jobExists(IProject project, String jobName) {
		// A null, closed or missing project has no jobs.
		if (project == null || !project.isAccessible()) {
			return false;
		}
		for (IContainer root : getBatchRoots(project)) {
			// Checks META-INF/batch-jobs/<jobName>.xml in every root, so a job in any source
			// folder counts, although new jobs always go to the first root.
			if (root.getFile(getJobPath(jobName)).exists()) {
				return true;
			}
		}
		return false;
	}

	public static IFile createEmtpyBatchJob(IProject project, String fileName, String jobId, boolean restartable) {
		// The file name gets .xml appended and is placed under the first batch root; for example,
		// fileName myJob gives META-INF/batch-jobs/myJob.xml.
		IFile file = getDefaultBatchRoot(project).getFile(getJobPath(fileName));
		String content = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" //$NON-NLS-1$
				+ "<job id=\"" + jobId + "\" xmlns=\"" + IBatchConstants.JSL_NAMESPACE + "\"\n" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ "\txmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n" //$NON-NLS-1$
				+ "\txsi:schemaLocation=\"" + IBatchConstants.JSL_NAMESPACE + " " + IBatchConstants.JSL_NAMESPACE + "/jobXML_1_0.xsd\"\n" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ "\tversion=\"1.0\" restartable=\"" + restartable + "\">\n" //$NON-NLS-1$ //$NON-NLS-2$
				+ "</job>\n"; //$NON-NLS-1$
		try {
			// META-INF and batch-jobs are created first, because IFile.create fails when the
			// parent folder is missing; a file that already exists also makes create throw, which
			// is logged and gives null.
			createParents(file.getParent());
			file.create(new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)), true, null);
		} catch (CoreException e) {
			BatchCorePlugin.logError(e);
			return null;
		}
		return file;
	}

	/** Creates META-INF/batch-jobs in the project's batch root. */
	public static IFolder createBatchJobsFolder(IProject project) throws CoreException {
		// createParents makes the folder itself plus any missing META-INF; an existing folder is
		// left as it is.
		IFolder folder = getDefaultBatchRoot(project).getFolder(new Path(IBatchConstants.META_INF).append(IBatchConstants.BATCH_JOBS_FOLDER));
		createParents(folder);
		return folder;
	}

	/** Returns batch.xml of the project, created empty in the batch root when there is none. */
	public static IFile createBatchXmlFile(IProject project) throws CoreException {
		// Any existing batch.xml in any root is reused, so only a project without one gets a new
		// file in the first root.
		IFile file = getBatchXmlFile(project);
		if (file == null) {
			file = getDefaultBatchRoot(project).getFile(new Path(IBatchConstants.META_INF).append(IBatchConstants.BATCH_XML));
			String content = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" //$NON-NLS-1$
					+ "<batch-artifacts xmlns=\"" + IBatchConstants.JSL_NAMESPACE + "\">\n" //$NON-NLS-1$ //$NON-NLS-2$
					+ "</batch-artifacts>\n"; //$NON-NLS-1$
			createParents(file.getParent());
			file.create(new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)), true, null);
		}
		return file;
	}

	/** The folders whose META-INF is on the runtime class path: source folders, else WEB-INF/classes, else the project. */
	public static List<IContainer> getBatchRoots(IProject project) {
		List<IContainer> roots = new ArrayList<IContainer>();
		try {
			// Source folders come first; source roots whose resource belongs to another project,
			// and the .apt_generated folder, are skipped.
			if (project.hasNature(JavaCore.NATURE_ID)) {
				IJavaProject javaProject = JavaCore.create(project);
				for (IPackageFragmentRoot root : javaProject.getPackageFragmentRoots()) {
					if (root.getKind() == IPackageFragmentRoot.K_SOURCE && root.getResource() instanceof IContainer
							&& root.getResource().getProject().equals(project)
							&& !root.getElementName().equals(".apt_generated")) { //$NON-NLS-1$
						roots.add((IContainer) root.getResource());
					}
				}
			}
			// Each top-level folder that has a WEB-INF/classes child adds that classes folder
			// after the source folders.
			for (IResource member : project.members()) {
				if (member instanceof IFolder && ((IFolder) member).getFolder("WEB-INF/classes").exists()) { //$NON-NLS-1$
					roots.add(((IFolder) member).getFolder("WEB-INF/classes")); //$NON-NLS-1$
				}
			}
		} catch (JavaModelException e) {
			BatchCorePlugin.logError(e);
		} catch (CoreException e) {
			BatchCorePlugin.logError(e);
		}
		// The project itself is the fallback, so the list is never empty and get(0) in
		// getDefaultBatchRoot always has an element.
		if (roots.isEmpty()) {
			roots.add(project);
		}
		return roots;
	}

	private static IContainer getDefaultBatchRoot(IProject project) {
		return getBatchRoots(project).get(0);
	}

	private static IPath getJobPath(String jobName) {
		return new Path(IBatchConstants.META_INF).append(IBatchConstants.BATCH_JOBS_FOLDER).append(jobName + ".xml"); //$NON-NLS-1$
	}

	private static void createParents(IContainer container) throws CoreException {
		// Recurses up to the first existing ancestor, then creates folders top-down. For example,
		// with only src present, asking for src/META-INF/batch-jobs creates META-INF and then
		// batch-jobs.
		if (container instanceof IFolder && !container.exists()) {
			createParents(container.getParent());
			((IFolder) container).create(true, true, null);
		}
	}
}
