/*
 * Extends the generic JPA platform UI so DDL generation passes through a series of checks before a
 * background job is scheduled. generateDDL refuses unlicensed use with a warning, saves dirty
 * editors, and asks whether to build when auto-build is off. It then places the DDL file under the
 * first source folder and confirms the file can be edited before handing everything to
 * GenerateDdlJob. Its dialogs use Display.getCurrent(), so it must be called on the UI thread.
 */
package com.ibm.jee.jpa.ddlgeneration.ui;

import com.ibm.jee.jpa.ddlgeneration.DdlGenerationPlugin;
import com.ibm.jee.jpa.ddlgeneration.nls.Messages;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jpt.core.JpaProject;
import org.eclipse.jpt.ui.JpaPlatformUiProvider;
import org.eclipse.jpt.ui.internal.GenericJpaPlatformUiProvider;
import org.eclipse.jpt.ui.internal.platform.generic.GenericJpaPlatformUi;
import org.eclipse.jpt.ui.internal.platform.generic.GenericNavigatorProvider;
import org.eclipse.jpt.ui.navigator.JpaNavigatorProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.PlatformUI;

public class RADJPAPlatformUi extends GenericJpaPlatformUi {

	static final String DDL_LOCATION = "META-INF/";
	static final String DDL_file_name = "Table.ddl";
	/**
	 * Path of the DDL file relative to the source folder, "META-INF/Table.ddl".
	 */
	static final String DDL_URI = DDL_LOCATION + DDL_file_name;

	public RADJPAPlatformUi() {
		super(new GenericNavigatorProvider(), GenericJpaPlatformUiProvider.instance());

	}

	public RADJPAPlatformUi(JpaNavigatorProvider navigatorProvider, JpaPlatformUiProvider platformUiProvider) {
		super(navigatorProvider, platformUiProvider);
	}

	public void generateDDL(JpaProject project, IStructuredSelection selection) {

		if (!com.ibm.jee.jpa.ddlgeneration.DdlGenerationPlugin.getDefault().isLicenced()) {
			MessageBox msg = new MessageBox(Display.getCurrent().getActiveShell(), SWT.ICON_WARNING | SWT.OK);
			msg.setText(Messages.GenerateDDL_Warning);
			msg.setMessage(Messages.GenerateDDL_NotLicenced);
			msg.open();
			return;
		}

		// With true, the user is prompted to save; a false result means they cancelled, so
		// generation stops rather than working from unsaved sources.
		if (!PlatformUI.getWorkbench().saveAllEditors(true)) {
			return;
		}

		boolean buildProject = true;
		if (!project.getProject().getWorkspace().isAutoBuilding()) {
			MessageBox msg = new MessageBox(Display.getCurrent().getActiveShell(), SWT.ICON_QUESTION | SWT.CANCEL | SWT.NO | SWT.YES);
			msg.setText(Messages.Question);
			msg.setMessage(Messages.GenerateDDL_PerformBuild);
			int result = msg.open();

			// Any result other than NO or CANCEL, such as YES, keeps the build enabled.
			switch (result) {
			case 128: // SWT.NO
				buildProject = false;
				break;
			case 256: // SWT.CANCEL
				return;
			default:
				buildProject = true;
				break;
			}
		}

		IFile ddlFile = getSourceFolder(project.getProject()).getFile(new Path(DDL_URI));

		// Only an existing read-only file needs validateEdit, which may ask the user to make it
		// writable; a non-OK status aborts before the job is created.
		if (ddlFile.exists() && ddlFile.isReadOnly()) {
			IStatus status = ResourcesPlugin.getWorkspace().validateEdit(new IFile[] { ddlFile },
					Display.getCurrent().getActiveShell());

			if (!status.isOK()) {
				return;
			}
		}

		// The context class loader and Display are captured here, on the calling thread, because
		// the job runs after schedule() returns.
		GenerateDdlJob job = new GenerateDdlJob(project, ddlFile, DDL_LOCATION, DDL_file_name, selection, buildProject, Thread
				.currentThread()
				.getContextClassLoader(), Display.getCurrent());
		job.schedule();
	}

	/**
	 * Return the first source folder in the project's build path.
	 */
	private IContainer getSourceFolder(IProject project) {
		IJavaProject jproject = JavaCore.create(project);
		IClasspathEntry[] classpath = null;
		try {
			classpath = jproject.getRawClasspath();
		}
		catch (JavaModelException e) {
			// If the raw classpath cannot be read, an empty classpath makes the method fall
			// through to the project root.
			classpath = new IClasspathEntry[0];
		}
		for (IClasspathEntry entry : classpath) {
			if (entry.getEntryKind() == IClasspathEntry.CPE_SOURCE) {
				// A source entry path such as /P/src loses its project segment to become src; an
				// entry of just /P becomes empty and maps to the project itself.
				IPath path = entry.getPath().removeFirstSegments(1);
				return path.isEmpty() ? (IContainer) project : project.getFolder(path);
			}
		}
		// Reached when no source entry exists, so the DDL goes under the project root.
		return project;
	}

}
