/*
 * Generates a DDL file for a JPA project on top of the generic JPA platform UI. doGenerateDDL runs
 * only when the project's primary runtime passes the WAS runtime check. It saves open editors,
 * asks whether to build when auto-build is off, and resolves META-INF/Table.ddl under the folder
 * chosen by getSourceFolder. It then schedules a GenerateDdlJob to write the file; other runtimes
 * get a not-supported message instead. It reads Display.getCurrent(), so it must be called on the
 * UI thread.
 */
package com.ibm.jee.jpa.was.ui.platform;

import com.ibm.jee.jpa.ddlgeneration.nls.Messages;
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
import org.eclipse.jpt.core.JpaProject;
import org.eclipse.jpt.ui.JpaPlatformUiProvider;
import org.eclipse.jpt.ui.internal.GenericJpaPlatformUiProvider;
import org.eclipse.jpt.ui.internal.JptUiMessages;
import org.eclipse.jpt.ui.internal.platform.generic.GenericJpaPlatformUi;
import org.eclipse.jpt.ui.internal.platform.generic.GenericNavigatorProvider;
import org.eclipse.jpt.ui.navigator.JpaNavigatorProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.internal.facets.FacetUtil;

public class RADJPAPlatformUi extends GenericJpaPlatformUi implements IRADJPAPlatformUi {

	final static String DDL_LOCATION = "META-INF/";
	final static String DDL_file_name="Table.ddl";
	/**
	 * Resolves to META-INF/Table.ddl relative to the source folder; the job also receives the
	 * location and file name separately.
	 */
	final static String DDL_URI = DDL_LOCATION + DDL_file_name;

	public RADJPAPlatformUi() {
		this(new GenericNavigatorProvider(), GenericJpaPlatformUiProvider.instance());
	}

	/**
	 * Use this constructor to create an extended version of this
	 * platform with different navigator and/or content providers.
	 */
	public RADJPAPlatformUi(JpaNavigatorProvider navigatorProvider, JpaPlatformUiProvider platformUiProvider) {
		super(navigatorProvider, platformUiProvider);
	}
	/**
	 * @see com.ibm.jee.jpa.platform.IRADJPAPlatformUi#doGenerateDDL(org.eclipse.jpt.core.JpaProject,
	 *      org.eclipse.jface.viewers.IStructuredSelection)
	 */
	public void doGenerateDDL(JpaProject project,
			IStructuredSelection selection)  throws CoreException {
		// FacetUtil maps the facet runtime of the primary runtime to a server runtime, which is
		// what WASRuntimeUtil checks.
		IFacetedProject fproj = ProjectFacetsManager.create(project.getProject());
		IRuntime runtime = FacetUtil.getRuntime(fproj.getPrimaryRuntime());
		if (WASRuntimeUtil.isWASv70OrLaterRuntime(runtime)) {
			// With confirm set to true the user is prompted, and false means the save was
			// cancelled, so nothing is generated from unsaved sources.
			if (! PlatformUI.getWorkbench().saveAllEditors(true)) return;
			boolean doBuild = true;
			// The build question is asked only when auto-build is off. YES keeps doBuild true, NO
			// clears it, and CANCEL aborts before any file or job is touched.
			if(!project.getProject().getWorkspace().isAutoBuilding()){
				MessageBox dialog = new MessageBox(Display.getCurrent().getActiveShell(),SWT.ICON_QUESTION|SWT.YES|SWT.NO|SWT.CANCEL);
			      dialog.setText(Messages.Question);
			      dialog.setMessage(Messages.GenerateDDL_PerformBuild);
			      int returnCode = dialog.open();
			      switch(returnCode){
			        case SWT.NO:
			        	doBuild = false;
			        	break;
			        case SWT.CANCEL:
			        	return;
			      }
			}
			IFile outputDDLFile = getSourceFolder(project.getProject()).getFile(new Path(DDL_URI));
			// Only an existing read-only file needs validateEdit, which can make it writable; any
			// non-OK status stops generation.
			if (outputDDLFile.exists() && outputDDLFile.isReadOnly()) {
				IStatus status = ResourcesPlugin.getWorkspace().validateEdit(new IFile[]{outputDDLFile}, Display.getCurrent().getActiveShell());
				if (!status.isOK()){
					return;
				}
			}
			// The context class loader and Display are captured here on the calling thread and
			// handed to the job.
			GenerateDdlJob generateDDL = new GenerateDdlJob(project, outputDDLFile, DDL_LOCATION, DDL_file_name, selection, doBuild, Thread.currentThread().getContextClassLoader(), Display.getCurrent());
			// Scheduling is asynchronous, so this method returns before the DDL file is written.
			generateDDL.schedule();
		} else {
			Shell currentShell = Display.getCurrent().getActiveShell();
			MessageDialog.openInformation(currentShell, JptUiMessages.GenericPlatformUiDialog_notSupportedMessageTitle, com.ibm.jee.jpa.platform.nls.Messages.errorNoDDLgen);
		}
	}
	/**
	 * Returns the folder of the first source entry in raw classpath order. It falls back to the
	 * project root when there is no source entry or the classpath cannot be read.
	 */
	private IContainer getSourceFolder(IProject project) {
		//If the raw classpath cannot be read, fall back to an empty one so the project root is used
		IJavaProject jproject = JavaCore.create(project);
		IClasspathEntry[] classpath;
		try {
			classpath = jproject.getRawClasspath();
		} catch (JavaModelException e) {
			classpath = new IClasspathEntry[0];
		}

		//Look for a source folder in the Java project, otherwise use root of project
		for (IClasspathEntry entry : classpath) {
			if (entry.getEntryKind() == IClasspathEntry.CPE_SOURCE){
				//Strip the first segment, which is the project name
				IPath path = entry.getPath().removeFirstSegments( 1 );
				return path.isEmpty() ? (IContainer) project : project.getFolder( path );
			}
		}
		return project;
	}
}
