/*
 * Supplies the JPA platform UI whose DDL generation runs only on runtimes that
 * WASRuntimeUtil.isWASv85OrLaterRuntime accepts, and otherwise shows a not-supported dialog. On an
 * accepted runtime, doGenerateDDL stops with a warning unless the DDL generation plug-in is licensed,
 * then saves dirty editors and asks whether to build when auto-build is
 * off. It then finds META-INF/Table.ddl under the project's first source folder, asks for write
 * access if that file is read only, and schedules a GenerateDdlJob. Any cancel along the way
 * returns without scheduling.
 */
package com.ibm.jee.jpa.was.ui.platform;

import com.ibm.jee.jpa.compatibility.utility.DaliMessages;
import com.ibm.jee.jpa.ddlgeneration.nls.Messages;
import com.ibm.jee.jpa.platform.BaseRADJPAPlatformUi;
import com.ibm.jee.jpa.platform.IRADJPAPlatformUi;
import com.ibm.ws.ast.st.core.WASRuntimeUtil;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jpt.common.ui.jface.ItemTreeStateProviderFactoryProvider;
import org.eclipse.jpt.jpa.core.JpaProject;
import org.eclipse.jpt.jpa.ui.JpaPlatformUiProvider;
import org.eclipse.jpt.jpa.ui.internal.GenericJpaPlatformUiProvider;
import org.eclipse.jpt.jpa.ui.internal.platform.generic.GenericJpaPlatformUiFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.internal.facets.FacetUtil;

public class RADJPAPlatformUi extends BaseRADJPAPlatformUi implements IRADJPAPlatformUi {

	final static String DDL_LOCATION = "META-INF/"; //$NON-NLS-1$
	final static String DDL_file_name = "Table.ddl";  //$NON-NLS-1$
	
	/**
	 * Path relative to the source folder; the job also receives the folder and the file name
	 * separately.
	 */
	static final String DDL_URI = DDL_LOCATION + DDL_file_name;

	public RADJPAPlatformUi() {
		super(GenericJpaPlatformUiFactory.NAVIGATOR_FACTORY_PROVIDER, GenericJpaPlatformUiProvider.instance());
	}

	public RADJPAPlatformUi(ItemTreeStateProviderFactoryProvider navigatorProvider, JpaPlatformUiProvider platformUiProvider) {
		super(navigatorProvider, platformUiProvider);
	}


	@Override
	public void doGenerateDDL(JpaProject project, IStructuredSelection selection) throws CoreException {
		
		// The server runtime comes from the project's primary facet runtime, and it alone decides
		// whether DDL generation is offered.
		IFacetedProject facetedProject = ProjectFacetsManager.create(project.getProject());
		IRuntime runtime = FacetUtil.getRuntime(facetedProject.getPrimaryRuntime());
		
		if (WASRuntimeUtil.isWASv85OrLaterRuntime(runtime)) {
			if (!com.ibm.jee.jpa.ddlgeneration.DdlGenerationPlugin.getDefault().isLicenced()) {
				MessageBox msg = new MessageBox(Display.getCurrent().getActiveShell(), SWT.ICON_WARNING | SWT.OK);
				msg.setText(Messages.GenerateDDL_Warning);
				msg.setMessage(Messages.GenerateDDL_NotLicenced);
				msg.open();
				return;
			}

			boolean buildBeforeGeneration = true;

			// saveAllEditors(true) prompts for each dirty editor; false means the user cancelled,
			// so generation stops before any file work.
			if (!PlatformUI.getWorkbench().saveAllEditors(true)) {
				// user canceled save in editor, skip
				return;
			}

			// if auto-build is off, then ask the user first
			// to force build
			if (!project.getProject().getWorkspace().isAutoBuilding()) {
				final MessageBox msg = new MessageBox(Display.getCurrent().getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO | SWT.CANCEL);
				msg.setText(com.ibm.jee.jpa.ddlgeneration.nls.Messages.Question);
				msg.setMessage(Messages.GenerateDDL_PerformBuild);
				// YES keeps the build, NO skips it, and CANCEL aborts the whole generation.
				switch (msg.open()) {
				case SWT.YES:
					buildBeforeGeneration = true;
					break;
				case SWT.NO:
					buildBeforeGeneration = false;
					break;
				case SWT.CANCEL:
					return; // user canceled ddl generation
				}
			}

			IFile ddlFile = getSourceFolder(project.getProject()).getFile(new Path(DDL_URI));

			// A missing file needs no check; only an existing read-only file goes to validateEdit,
			// which may ask the team provider or the user to make it writable.
			if (ddlFile.exists() && ddlFile.isReadOnly()) {

				// ddl file exists and is read only
				// attempt to make it writable

				IStatus status = ResourcesPlugin.getWorkspace().validateEdit(new IFile[] { ddlFile }, Display
						.getCurrent().getActiveShell());

				if (!status.isOK()) {

					// do not generate DDL unless the user
					// allows the file to be overwritten
					return;
				}
			}

			// The context class loader is captured on this thread and handed to the job, which
			// runs on a worker thread.
			ClassLoader cl = Thread.currentThread().getContextClassLoader();
			// schedule() returns at once, so the build and the generation happen after
			// doGenerateDDL has returned.
			GenerateDdlJob job = new GenerateDdlJob(project, ddlFile, DDL_LOCATION, DDL_file_name, selection,
					buildBeforeGeneration, cl, Display.getCurrent());
			// run the job
			job.schedule();
		} else {
			Shell currentShell = Display.getCurrent().getActiveShell();
			MessageDialog.openInformation(currentShell, DaliMessages.GENERIC_PLATFORM_UI_DIALOG_NOT_SUPPORTED_MESSAGE_TITLE,
					com.ibm.jee.jpa.platform.nls.Messages.errorNoDDLgen);
		}

	}

	@SuppressWarnings("deprecation")
	private IContainer getSourceFolder(IProject project) {

		// Returns the first source entry of the raw classpath as a container, or the project
		// itself when there is none or the classpath cannot be read.
		IClasspathEntry[] classpath;
		IJavaProject jproject = JavaCore.create(project);

		try {
			classpath = jproject.getRawClasspath();
		} catch (JavaModelException jme) {
			classpath = new IClasspathEntry[0];
		}

		// Narrowly assume that the first source folder in the project is the one to use
		for (IClasspathEntry entry : classpath) {
			if (entry.getEntryKind() == IClasspathEntry.CPE_SOURCE) {
				// Classpath paths begin with the project name, so dropping one segment gives a
				// project-relative path: /proj/src becomes src, and /proj becomes empty, which
				// means the root.
				IPath path = entry.getPath().removeFirstSegments(1);
				if (path.isEmpty()) {
					// the project root itself is the source folder
					return project;
				}
				return project.getFolder(path);
			}
		}
		
		// If no source folder is found, assume JPA content is at the root
		return project;
	}
}
