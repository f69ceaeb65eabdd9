/*
 * Background job that generates a DDL script for a JPA project and writes it into the workspace.
 * run builds a classpath string from the output folder, the persistence.xml source root when
 * needed, the JDBC driver jars and the project's library and project-reference entries. It asks
 * the user for DDL options through a wizard run synchronously on the UI thread, and those answers
 * reach the job through shared fields. After an optional full build, it redirects System.out and
 * System.err, prepends the classpath to java.class.path and swaps the thread's context class
 * loader. It then runs GenerateDDLCommand into a temp file, copies the result into the workspace
 * and opens it in an editor; its finally block restores every global it changed.
 */
package com.ibm.jee.jpa.was.ui.platform;

import com.ibm.jee.jpa.ddlgeneration.nls.Messages;
import com.ibm.jee.jpa.ddlgeneration.ui.GenerateDDLCommand;
import com.ibm.jee.jpa.ddlgeneration.ui.OpenDBSelectionWizard;
import com.ibm.jee.jpa.ddlgeneration.utils.DBSelectionHelper;
import com.ibm.jee.jpa.was.ui.internal.JpaWasExtUiPlugin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.drivers.DriverInstance;
import org.eclipse.datatools.connectivity.drivers.DriverManager;
import org.eclipse.datatools.connectivity.internal.ConnectionProfile;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jpt.common.core.resource.xml.JptXmlResource;
import org.eclipse.jpt.jpa.core.JpaProject;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;

class GenerateDdlJob extends Job {

	private static final String FILE_SEPARATOR = System.getProperty("file.separator"); //$NON-NLS-1$
	private static final String META_INF = "META-INF"; //$NON-NLS-1$
	private static final String PATH_SEPARATOR = System.getProperty("path.separator"); //$NON-NLS-1$

	JpaProject project = null;
	IStructuredSelection selection = null;
	boolean buildProject = false;
	ClassLoader parentsClassLoader = null;
	Display parentsDisplay = null;
	IFile ddlFile;
	String dbName;
	String connectionProfileName;
	/**
	 * True sends -ConnectionDriverName with the driver class from the connection profile; false
	 * sends -DBDictionary with the vendor chosen in the wizard.
	 */
	boolean useConnectionDriver = true; // decide which option to use in generating the DDL.
										
	String ddlFileLocation;
	String ddlFileName;
	String schema;
	/**
	 * Set by the wizard runnable when the user cancels; run returns CANCEL_STATUS as soon as the
	 * wizard closes.
	 */
	boolean cancelDialog;

	GenerateDdlJob(JpaProject project, IFile file, 
			String fileLocation, String fileName,
			IStructuredSelection selection, boolean buildProject, ClassLoader parentsClassLoader, Display parentsDisplay) {
		super("GenerateDdlJob");
		this.project = project;
		this.ddlFile = file;
		this.ddlFileLocation = fileLocation;
		this.ddlFileName = fileName;
		this.selection = selection;
		this.buildProject = buildProject;
		this.parentsClassLoader = parentsClassLoader;
		this.parentsDisplay = parentsDisplay;
	}

	/**
	 * persistence.xml sits in META-INF, so two getParent calls reach the source root.
	 * ddlFileLocation and ddlFileName are joined with no separator, e.g. "META-INF/" + "Table.ddl"
	 * under src gives src/META-INF/Table.ddl.
	 */
	private IFile getDDLSourceFolder(JpaProject jpaProject){
		JptXmlResource persistence = jpaProject.getPersistenceXmlResource();
		IContainer ddlFileSourceContainer = persistence.getFile().getParent().getParent();
		return ddlFileSourceContainer.getFile(new Path(this.ddlFileLocation+this.ddlFileName));
	}
	 
	/**
	 * Tests the real file system for <path>/META-INF/<persistence file name>, i.e. whether the
	 * output folder already contains the copied persistence.xml.
	 */
	private boolean isDefaultJPAStructure(JptXmlResource persistence, String path){
		StringBuilder verifiedPath = new StringBuilder(path)
			.append(FILE_SEPARATOR)
			.append(META_INF)
			.append(FILE_SEPARATOR)
			.append(persistence.getFile().getName());
		return new File(verifiedPath.toString()).exists();
	}
	
	protected IStatus run(IProgressMonitor monitor) {
		String manifestOutputLocation = null;
		String sourceManifestLocation = null;
		// Locate the output folder and check whether persistence.xml is in its META-INF directory
		try {
			manifestOutputLocation = 
				this.project.getProject().getWorkspace().getRoot()
					.getFolder(this.project.getJavaProject().getOutputLocation())
					.getLocation().toString();
			
			// If the output folder lacks persistence.xml, the source root is added too: removing
			// the file name and META-INF segments leaves the folder the tool must search for
			// META-INF/persistence.xml.
			if (!isDefaultJPAStructure(this.project.getPersistenceXmlResource(), manifestOutputLocation)){
				sourceManifestLocation = 
						this.project.getPersistenceXmlResource().getFile()
							.getLocation()
							.removeLastSegments(2).toString();
			}
		} catch (CoreException ex) {
			displayMessage(Messages.GenerateDDL_Error, ex.getMessage());
			JpaWasExtUiPlugin.log(ex);
			return Status.CANCEL_STATUS;
		}

		// Generate the classpath for the DDL tool
		// If the output manifest location was built, use it as the first entry
		String newClasspath = manifestOutputLocation+PATH_SEPARATOR;
		// If the source manifest location was built, also add it 
		if (sourceManifestLocation != null){
			// Every element is followed by PATH_SEPARATOR, e.g. "/ws/p/bin:/ws/p/src:" on Unix, so
			// later appends and the final prepend to java.class.path need no extra separator.
			newClasspath = newClasspath + sourceManifestLocation +PATH_SEPARATOR;
		}
		
		// Obtain the driver name
		String connectionDriverName = null;
			
		connectionProfileName = this.project.getDataSource().getConnectionProfileName();
		
		// syncExec blocks this job thread until the wizard closes, so the fields the runnable
		// writes (schema, dbName, ddlFileName, cancelDialog, useConnectionDriver) are set before
		// they are read below.
		parentsDisplay.syncExec(new Runnable() {

			public void run() {
				Shell shell = Display.getDefault().getActiveShell();
				String userOverrideDefaultSchema = project.getUserOverrideDefaultSchema();
				// Only a non-blank schema override becomes the wizard's starting schema; the
				// equalsIgnoreCase("") check is already covered by the trimmed-length test.
				if (!(userOverrideDefaultSchema == null || userOverrideDefaultSchema.trim().length() <= 0 || userOverrideDefaultSchema.trim().equalsIgnoreCase(""))) {
					schema = userOverrideDefaultSchema;
				}
							
				DBSelectionHelper helper = new DBSelectionHelper();
				// The helper receives the connection profile name through its driver-name setter.
				helper.setConnectionDriverName(connectionProfileName);
				helper.setDdlFileName(ddlFileName);
				helper.setSchema(schema);
				
				OpenDBSelectionWizard wizard = new OpenDBSelectionWizard(Messages.GenerateDDL_Title, helper);
				WizardDialog wizardDlg = new WizardDialog(shell, wizard);
				wizardDlg.open();
								
				if (helper.isCancelDialog()) {
					cancelDialog = true;
				}
				
				if(helper.isUseConnection()){
					useConnectionDriver = true;
				} else {
					useConnectionDriver = false;
					dbName = helper.getDbVendor();
				}
				
				String newDDLFileName = helper.getDdlFileName();
				// A blank file name or schema from the wizard keeps the earlier value, so schema
				// stays null unless set by either the override or the wizard.
				if ( !(newDDLFileName == null || newDDLFileName.trim().length() <= 0 || newDDLFileName.trim().equalsIgnoreCase("")) ) {
					ddlFileName = helper.getDdlFileName();
				}
				
				String newSchema = helper.getSchema();
				if ( !(newSchema == null || newSchema.trim().length() <= 0 || newSchema.trim().equalsIgnoreCase("")) ) {
					schema = newSchema;
				}
			}
		});

		if (cancelDialog) {
			return Status.CANCEL_STATUS;
		}

		if (useConnectionDriver) {
			try {
				// A missing or unknown profile name makes the connection option impossible, so the
				// job stops with a message.
				if (connectionProfileName == null || connectionProfileName.trim().length() == 0) {
					displayMessage(Messages.GenerateDDL_Error, Messages.GenerateDDL_MissingConnectionProfile);
					return Status.CANCEL_STATUS;
				}
				
				// Find driver properties by using the connection profile name.
				ConnectionProfile connectionProfile = (ConnectionProfile) ProfileManager.getInstance().getProfileByName(connectionProfileName);
				if (connectionProfile == null) {
					displayMessage(Messages.GenerateDDL_Error, Messages.GenerateDDL_MissingConnectionProfile);
					return Status.CANCEL_STATUS;
				}
				// The profile's base properties give the JDBC driver class, passed to the tool,
				// and the driver definition id. That id finds the DriverInstance, whose
				// comma-separated jar list is appended to the classpath.
				connectionDriverName = connectionProfile.getBaseProperties().getProperty("org.eclipse.datatools.connectivity.db.driverClass"); //$NON-NLS-1$
				String driverID = connectionProfile.getBaseProperties().getProperty("org.eclipse.datatools.connectivity.driverDefinitionID"); //$NON-NLS-1$
				DriverInstance driverInstance = DriverManager.getInstance().getDriverInstanceByID(driverID);

				// The class path for JDBC Driver is needed to run the DDL tool.
				StringTokenizer driverTokenizer = new StringTokenizer(driverInstance.getJarList(), ","); //$NON-NLS-1$
				while( driverTokenizer.hasMoreElements() ){
					newClasspath = newClasspath + driverTokenizer.nextToken()+PATH_SEPARATOR;	
				}
			
			} catch ( Exception ex) {
				displayError(Messages.GenerateDDL_Error, ex.toString(), ex);
				JpaWasExtUiPlugin.log(ex);		
				return Status.CANCEL_STATUS;
			}
		}

		// get the raw classpath
		IClasspathEntry[] classpath;
		try {
			classpath = project.getJavaProject().getRawClasspath();
		} catch (JavaModelException jme) {
			// An unreadable raw classpath is treated as empty, so only the entries gathered above
			// are used.
			classpath = new IClasspathEntry[0];
		}
		// iterate through all entries
		for(IClasspathEntry entry: classpath) {
			// A library path is tried first as a file-system path; if nothing is there, it is
			// resolved as a workspace path, first segment project, rest folder. Entries with no
			// raw location are skipped.
			if (entry.getEntryKind() == IClasspathEntry.CPE_LIBRARY) {
				// if entry is a library reference, add it to the class path
				IPath fullPath = entry.getPath();
				File file = fullPath.toFile();
				// if the path is not found in the file system, resolve it through the workspace
				if (!file.exists()) {
					IContainer container = getContainer(entry.getPath());
					// Get the fullpath of the library if it is a directory
					fullPath = container.getRawLocation();
					if (fullPath == null)
						continue;
					file = fullPath.toFile();
				}
				if (file.exists())
					newClasspath = newClasspath + 
						fullPath + PATH_SEPARATOR;

			} else if (entry.getEntryKind() == IClasspathEntry.CPE_PROJECT) {
				// if entry is a project reference, get project's output folder and add to the class path
				IPath path = entry.getPath();
				// For a project reference, the referenced project's output folder is added so its
				// compiled classes are visible to the tool.
				IProject prj = ResourcesPlugin.getWorkspace().getRoot().getProject(path.toString());
				String prjOutFolder = getOutputFolder(prj);
				if (prjOutFolder != null)
					newClasspath = newClasspath + prjOutFolder + PATH_SEPARATOR;
			}
		}
				
		// Build the project to ensure the latest build is used to generate the DDL
		if (buildProject) {
			try {
				// A full build ensures the tool sees current class files; a build failure ends the
				// job before any global state is changed.
				project.getProject().build(IncrementalProjectBuilder.FULL_BUILD,new NullProgressMonitor());
			} catch (Exception ex) {
				displayError(Messages.GenerateDDL_Error, ex.toString(), ex);
				JpaWasExtUiPlugin.log(ex);
				return Status.CANCEL_STATUS;
			}
		}

		// Save the current context classloader
		ClassLoader originalClassLoader = Thread.currentThread().getContextClassLoader();

		// Save the old value of java.class.path
		String originalClassPath = System.getProperty("java.class.path"); //$NON-NLS-1$

		ByteArrayOutputStream stdOutputStream = new ByteArrayOutputStream();
		ByteArrayOutputStream errOutputStream = new ByteArrayOutputStream();
		PrintStream originalOutPrintStream = System.out;
		PrintStream originalErrPrintStream = System.err;

		File tmpFile = null;
		ClassLoader newClassLoader = null;
		
		try {
			
			// constructClassLoader returns null when any classpath element does not exist on disk;
			// the user sees the missing-connection-profile message in that case.
			newClassLoader = constructClassLoader(newClasspath);
			if (newClassLoader == null) {
				displayMessage(Messages.GenerateDDL_Error, Messages.GenerateDDL_MissingConnectionProfile);
				return Status.CANCEL_STATUS;
			}

			// Capture the output and set the new classpath
			System.setOut(new PrintStream(stdOutputStream));
			System.setErr(new PrintStream(errOutputStream));
			// The new classpath comes first, ahead of the original value, so the tool sees the
			// project's classes and drivers before the IDE's own.
			System.setProperty("java.class.path", newClasspath + originalClassPath); //$NON-NLS-1$
			
			// use the new classloader as context classloader
			
			Thread.currentThread().setContextClassLoader(newClassLoader);

			// Create a temp file for the mapping tool to write the DDL to
			tmpFile = File.createTempFile("ddl", "gen"); //$NON-NLS-1$ //$NON-NLS-2$
			// deleteOnExit is a backstop; the finally block below deletes the file right away.
			tmpFile.deleteOnExit();
			
			final List<String> args = new ArrayList<String>();
			// With a connection driver and a schema the arguments read: -sa build -sql <temp file>
			// -ConnectionDriverName <driver class> -Schema <schema> -MappingDefaults
			// jpa(ForeignKeyDeleteAction=restrict,JoinForeignKeyDeleteAction=restrict).
			args.add("-sa"); //$NON-NLS-1$
			args.add("build"); //$NON-NLS-1$
			args.add("-sql"); //$NON-NLS-1$
			args.add(tmpFile.getAbsolutePath());
			if (useConnectionDriver) {
				args.add("-ConnectionDriverName"); //$NON-NLS-1$
				args.add(connectionDriverName);
			} else {
				args.add("-DBDictionary"); //$NON-NLS-1$
				args.add(dbName);
			}
			
			if (schema != null) {
				args.add("-Schema");
				args.add(schema);
			}
			
			args.add("-MappingDefaults");
			args.add("jpa(ForeignKeyDeleteAction=restrict,JoinForeignKeyDeleteAction=restrict)");
			
			GenerateDDLCommand mappingToolCommand = new GenerateDDLCommand(project.getProject(), args.toArray(new String[args.size()]));
			IStatus generateStatus =  mappingToolCommand.execute(monitor);
			// An ERROR status is rethrown so the shared catch below reports and logs it; other
			// severities continue to the output checks.
			if(generateStatus != null && generateStatus.getSeverity() == IStatus.ERROR){
				throw new Exception(generateStatus.getMessage(), generateStatus.getException());
			}
			// A missing or zero-length temp file means nothing was generated; the job warns and
			// cancels, and the finally block still restores global state.
			if (tmpFile.exists()) {
				if (tmpFile.length() == 0) {
					displayMessage(Messages.GenerateDDL_Warning, Messages.GenerateDDL_EmptyFile);
					return Status.CANCEL_STATUS;
				}
			} else {
				displayMessage(Messages.GenerateDDL_Warning, Messages.GenerateDDL_FileNotExist);
				return Status.CANCEL_STATUS;
			}

			InputStream input = new BufferedInputStream(new FileInputStream(tmpFile));
			try {
				ddlFile = getDDLSourceFolder(project);
				
				// finally, write file into file system
				if (ddlFile.exists() && ddlFile.isReadOnly()) {

					// An existing read-only target first goes through validateEdit with a prompt,
					// and the job stops if the user or the team provider refuses.
					IStatus validateStatus = ResourcesPlugin.getWorkspace().validateEdit(
							new IFile[] { ddlFile }, IWorkspace.VALIDATE_PROMPT);
					if (!validateStatus.isOK()) {
						return Status.CANCEL_STATUS;
					}
				}

				// Replaces the contents of an existing file or creates a new one from the temp
				// file's bytes.
				if (ddlFile.exists()) {
					ddlFile.setContents(input, true, true, new NullProgressMonitor());
				} else {
					ddlFile.create(input, true, new NullProgressMonitor());
				}
			} finally {
				input.close();
			}
			
			// If the workspace is not auto-building, copy the DDL into the output META-INF folder
			boolean isAutoBuild = project.getProject().getWorkspace().isAutoBuilding();
			
			if (!isAutoBuild) {
				
				// The output folder's absolute path is made project-relative by cutting off the
				// project's location, e.g. /ws/p/bin under /ws/p gives /bin/META-INF/Table.ddl.
				// The target name is fixed as Table.ddl, whatever ddlFileName is.
				IFile outputDir = project.getProject().getFile(
						manifestOutputLocation.substring(project.getProject().getLocation().toString().length())
						+"/"+META_INF+"/Table.ddl");
				
				// The target is deleted first because IResource.copy fails when the destination
				// exists; the equality check avoids deleting the file just written.
				if(!ddlFile.equals(outputDir)) {
					outputDir.delete(true, null);
					ddlFile.copy(outputDir.getFullPath(), true, null);
				}
			}
			displayMessage(Messages.GenerateDDL_Information, ddlFile.getName().concat(" ").concat(Messages.GenerateDDL_Success));

			// Opens the result in the editor registered for its file name, falling back to the
			// default text editor id when none is registered.
			parentsDisplay.asyncExec(new Runnable() {
		         public void run() {
		         	IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		         	IEditorDescriptor editor = PlatformUI.getWorkbench().getEditorRegistry().getDefaultEditor(ddlFile.getName());
		         	String id = editor != null ? editor.getId() : "org.eclipse.ui.DefaultTextEditor"; //$NON-NLS-1$
		         	try {
						page.openEditor(new FileEditorInput(ddlFile), id);
					} catch (PartInitException e) {
						e.printStackTrace();
					}
		         }
			});
		} catch (Exception ex) {
			displayError(Messages.GenerateDDL_Error,Messages.GenerateDDL_ToolError,ex);
			JpaWasExtUiPlugin.log(ex);
			return Status.CANCEL_STATUS;
		} finally {
			// Re-set the java.class.path property as well as the contextClassLoader
			System.setProperty("java.class.path", originalClassPath); //$NON-NLS-1$

			// This runs even on the early returns inside the try, so the property, the context
			// class loader and the standard streams are always restored.
			Thread.currentThread().setContextClassLoader(originalClassLoader);

			if (newClassLoader instanceof URLClassLoader) {
				try {
					((URLClassLoader) newClassLoader).close();
				} catch (IOException e) {
					JpaWasExtUiPlugin.log(e);
				}
			}

			// Output captured from the tool is logged as info or error before System.out and
			// System.err are restored.
			String stdOut = stdOutputStream.toString();
			if (stdOut != null && stdOut.trim().length() > 0) {
				JpaWasExtUiPlugin.logInfo(stdOut);
			}
			String stdErr = errOutputStream.toString();
			if (stdErr != null && stdErr.trim().length() > 0) {
				JpaWasExtUiPlugin.logError(stdErr);
			}
			System.setOut(originalOutPrintStream);
			System.setErr(originalErrPrintStream);

			if (tmpFile != null) {
				tmpFile.delete();
			}
		}
		
		return Status.OK_STATUS;
	}
	
	/**
	 * Returns the absolute file-system path of a project's Java output folder, or null when the
	 * project is null or its output location cannot be resolved.
	 */
	private String getOutputFolder(IProject javaProject) {
		String prjOutFolder = null;
			if (javaProject == null) return prjOutFolder;
			IJavaProject javaProj = JavaCore.create(javaProject);
			if (javaProj != null) {
				IPath prjOutputtLocation = null;
				try {
					prjOutputtLocation = javaProject.getWorkspace()
							.getRoot()
							.getFolder(javaProj.getOutputLocation())
							.getLocation();
				} catch (JavaModelException e) {
					e.printStackTrace();
				}		
				if (prjOutputtLocation != null) {
					prjOutFolder = prjOutputtLocation.toString();
				}
			}
		return prjOutFolder;
	}

	/**
	 * Maps a workspace path to a container, e.g. /lib/jars gives folder jars in project lib, and a
	 * single-segment path gives the project itself.
	 */
	public static IContainer getContainer(IPath classPathEntry) {
		IWorkspaceRoot wsRoot = ResourcesPlugin.getWorkspace().getRoot();
		String projectName    = classPathEntry.segment(0).toString();
		IPath  projectRelativePath  = classPathEntry.removeFirstSegments(1);
		IProject proj = wsRoot.getProject(projectName);
		if(projectRelativePath.isEmpty())
			return proj;
		else
			return proj.getFolder(projectRelativePath);
	}

	/**
	 * StringTokenizer skips the empty token after the trailing separator. Any element missing from
	 * disk makes the method return null. Directories are kept if they can be listed, and files
	 * only if they end in .jar or .zip. The loader's parent is the class loader given to the
	 * constructor.
	 */
	protected ClassLoader constructClassLoader(String newClasspath) throws Exception {

		ArrayList<URL> urls = new ArrayList<URL>();
		StringTokenizer st = new StringTokenizer(newClasspath, PATH_SEPARATOR);
		while( st.hasMoreElements() ) 
		{
			String filename = st.nextToken();
			File file = new File(filename);

			if (!file.exists()) 
				return null;

			if (file.isDirectory()) 
			{
				File[] list = file.listFiles();
				if (list == null) 
					continue;
			} else if (file.isFile() && file.exists()) {
				String fname = file.getName().toLowerCase();
				if ( !fname.endsWith(".jar") &&
					 !fname.endsWith(".zip") ) 
					continue;
			}
			urls.add(file.toURI().toURL());
		}
		return new URLClassLoader(urls.toArray(new URL[urls.size()]), parentsClassLoader);
	}


	/**
	 * Posted with asyncExec on the default display so the job thread does not wait for the user to
	 * dismiss the dialog.
	 */
	protected void displayMessage(final String title, final String message) {
		// Show the dialog asynchronously on the UI thread
		Display.getDefault().asyncExec(
			new Runnable() {
				public void run() {
					Shell shell = Display.getDefault().getActiveShell();
					MessageDialog.openInformation(shell, title, message);
				}
			}
		);
	}
		
	protected void displayWarning(final String title, final String message) {
		// Show the dialog asynchronously on the UI thread
		Display.getDefault().asyncExec(
			new Runnable() {
				public void run() {
					Shell shell = Display.getDefault().getActiveShell();
					MessageDialog.openWarning(shell, title, message);
				}
			}
		);
	}

	/**
	 * Error reports are also posted asynchronously, with the exception handed to PromptRunnable.
	 */
	protected void displayError(final String title, final String message, final Exception exception) {
			// Show the dialog asynchronously on the UI thread
			Display.getDefault().asyncExec(new PromptRunnable(title, message, exception));
	}
}
