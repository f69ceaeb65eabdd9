/*
 * Runs DDL generation for a JPA project as a background job. It builds a classpath string from the
 * output folder, the folder holding META-INF when that is not the output folder, the connection
 * profile's driver jars, library entries and required projects' output folders. A wizard, run
 * synchronously on the UI thread, fills the instance fields (vendor, schema, file name, cancel
 * flag) that the rest of run reads. GenerateDDLCommand then runs with a URLClassLoader over that
 * classpath, an extended java.class.path and captured System.out/err, writing SQL to a temp file.
 * The file is copied into the workspace and opened in an editor, and the finally block restores
 * the global state.
 */
package com.ibm.jee.jpa.was.ui.platform;

import com.ibm.jee.jpa.ddlgeneration.DdlGenerationPlugin;
import com.ibm.jee.jpa.ddlgeneration.nls.Messages;
import com.ibm.jee.jpa.ddlgeneration.ui.GenerateDDLCommand;
import com.ibm.jee.jpa.ddlgeneration.ui.OpenDBSelectionWizard;
import com.ibm.jee.jpa.ddlgeneration.utils.DBSelectionHelper;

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
import org.eclipse.jpt.core.JpaProject;
import org.eclipse.jpt.core.resource.xml.JpaXmlResource;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;

class GenerateDdlJob extends Job {

	private static final String ORG_ECLIPSE_DB_DRIVER = "org.eclipse.datatools.connectivity.db.driverClass"; //$NON-NLS-1$
	private static final String EMPTY = ""; //$NON-NLS-1$
	/**
	 * Used only in the on-disk META-INF check; workspace paths built elsewhere use "/".
	 */
	private static final String FILE_SEPARATOR = System.getProperty("file.separator"); //$NON-NLS-1$
	private static final String META_INF = "META-INF"; //$NON-NLS-1$
	/**
	 * Ends every entry appended to the classpath string, so the string always has a trailing
	 * separator.
	 */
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
	 * Starts true, but the wizard callback in run overwrites it before it is read.
	 */
	boolean useConnectionDriver = true;
	String ddlFileLocation;
	String ddlFileName;
	String schema;
	/**
	 * Written on the UI thread inside syncExec and read by the job thread after syncExec returns.
	 */
	boolean cancelDialog;
	
	GenerateDdlJob(JpaProject project, IFile file, String fileLocation, String fileName, IStructuredSelection selection, boolean buildProject,
			ClassLoader parentsClassLoader, Display parentsDisplay) {
		super("GenerateDdlJob"); //$NON-NLS-1$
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
	 * Resolves the target against the folder above the one holding the persistence XML.
	 * ddlFileLocation and ddlFileName are joined with no separator, so a folder prefix must end in
	 * a slash: "META-INF/" + "Table.ddl" gives META-INF/Table.ddl under that folder.
	 */
	private IFile getDDLSourceFolder(JpaProject jpaProject) {
		IContainer container = jpaProject.getPersistenceXmlResource().getFile().getParent().getParent();
		return container.getFile(new Path(ddlFileLocation + ddlFileName));
	}

	/**
	 * Checks on disk for <path>/META-INF/<persistence file name>, e.g.
	 * /ws/p/bin/META-INF/persistence.xml.
	 */
	private boolean isDefaultJPAStructure(JpaXmlResource persistence, String path) {
		StringBuilder verifiedPath = new StringBuilder(path);
		verifiedPath.append(FILE_SEPARATOR);
		verifiedPath.append(META_INF);
		verifiedPath.append(FILE_SEPARATOR);
		verifiedPath.append(persistence.getFile().getName());
		return new File(verifiedPath.toString()).exists();
	}
	
	protected IStatus run(IProgressMonitor monitor) {

		String manifestOutputLocation = null;
		String sourceManifestLocation =null;
		
		try {
			manifestOutputLocation = project.getProject().getWorkspace().getRoot().getFolder(project.getJavaProject().getOutputLocation()).getLocation().toString();
			// When the persistence file is not under the output folder, the folder two levels
			// above it (above META-INF) also goes on the classpath so the tool can find it.
			if (!isDefaultJPAStructure(project.getPersistenceXmlResource(), manifestOutputLocation)) {
				sourceManifestLocation = 
					project.getPersistenceXmlResource().getFile().getLocation().removeLastSegments(2).toString();
			}
		} catch (CoreException ex) {
			displayMessage(Messages.GenerateDDL_Error, ex.getMessage());
			DdlGenerationPlugin.log(ex);
			return Status.CANCEL_STATUS;
		}
		
		String newClasspath = manifestOutputLocation + PATH_SEPARATOR;
		if(sourceManifestLocation != null) {
			newClasspath += sourceManifestLocation + PATH_SEPARATOR;
		}
		
		String connectionDriverName = null;
		connectionProfileName = project.getDataSource().getConnectionProfileName();
		
		// syncExec blocks this job thread until the wizard dialog closes, so the fields set in the
		// runnable can be read right after.
		parentsDisplay.syncExec(new Runnable(){
			public void run() {
				Shell currentShell = Display.getDefault().getActiveShell();
				//Default schema
				String defaultSchema = project.getUserOverrideDefaultSchema();
				// A blank override leaves schema unchanged, null on a first run.
				if(defaultSchema != null && defaultSchema.trim().length() > 0 && !defaultSchema.trim().equalsIgnoreCase(EMPTY) ){
						schema = defaultSchema;
				}
				
				DBSelectionHelper helper = new DBSelectionHelper();
				helper.setConnectionDriverName(connectionProfileName);
				helper.setDdlFileName(ddlFileName);
				helper.setSchema(schema);
				OpenDBSelectionWizard wizard = new OpenDBSelectionWizard(Messages.GenerateDDL_Title, helper);
				WizardDialog dialog = new WizardDialog(currentShell, wizard);
				dialog.open();
				
				if(helper.isCancelDialog()){
					cancelDialog = true;
				}
				// Choosing a vendor rather than a connection puts the vendor value in dbName,
				// which is later passed as -DBDictionary.
				if(helper.isUseConnection()){
					useConnectionDriver = true;
				}else{
					useConnectionDriver = false;
					dbName = helper.getDbVendor();
				}
				String newDDLFileName = helper.getDdlFileName();
				// A blank file name or schema from the wizard keeps the earlier value.
				if(newDDLFileName != null && newDDLFileName.trim().length() > 0 && !newDDLFileName.trim().equalsIgnoreCase(EMPTY)){
					ddlFileName = helper.getDdlFileName();
				}
				String newSchema = helper.getSchema();
				if(newSchema != null && newSchema.trim().length() > 0 && !newSchema.trim().equalsIgnoreCase(EMPTY)){
					schema = newSchema;
				}
			}
		});
		
		if (cancelDialog) {
			return Status.CANCEL_STATUS;
		}

		//Determine if user is choosing or entering a database vendor name, instead of selecting a connection
		if(useConnectionDriver){
			try {
				//If user is using a connection driver, find the driver name (org.eclipse.datatools.connectivity.db.driverClass)
				//Find driver in List of driver defined in connection profile assigned to the db
				if(connectionProfileName == null || connectionProfileName.trim().length() == 0){
					displayMessage(Messages.GenerateDDL_Error, Messages.GenerateDDL_MissingConnectionProfile);
					return Status.CANCEL_STATUS;
				}
	
				ConnectionProfile connectionProfile;
				connectionProfile = (ConnectionProfile) ProfileManager.getInstance().getProfileByName(connectionProfileName);
				if(connectionProfile == null){
					displayMessage(Messages.GenerateDDL_Error, Messages.GenerateDDL_MissingConnectionProfile);
					return Status.CANCEL_STATUS;
				}
				// This driver class is passed later as -ConnectionDriverName.
				connectionDriverName  = connectionProfile.getBaseProperties().getProperty(ORG_ECLIPSE_DB_DRIVER);
				
				//Get the driver definition whose jars are needed on the classpath
				String driverID = connectionProfile.getBaseProperties().getProperty("org.eclipse.datatools.connectivity.driverDefinitionID"); //$NON-NLS-1$
				DriverInstance driverInstance = DriverManager.getInstance().getDriverInstanceByID(driverID);
				//Add JDBC jars to classpath
				StringTokenizer tokens = new StringTokenizer(driverInstance.getJarList(), ","); //$NON-NLS-1$
				while(tokens.hasMoreElements()){
					newClasspath += tokens.nextToken() + PATH_SEPARATOR;
				}
				
			} catch (Exception ex) {
				// Any failure during profile or driver lookup is shown, logged and ends the job.
				displayError(Messages.GenerateDDL_Error, ex.toString(), ex);
				DdlGenerationPlugin.log(ex);
				return Status.CANCEL_STATUS;
			}
		}
		
		//Add library entries and output folders of required projects
		IClasspathEntry[] classpath;
		try{
			classpath = project.getJavaProject().getRawClasspath();
		} catch (JavaModelException e) {
			// If the raw classpath cannot be read, only the paths gathered so far are used.
			classpath = new IClasspathEntry[0];
		}
		
		for (IClasspathEntry entry : classpath) {
			if (entry.getEntryKind() == IClasspathEntry.CPE_LIBRARY) {
				IPath fullPath = entry.getPath();
				File file = fullPath.toFile();
				
				// A library path that is not on disk is treated as a workspace path and resolved
				// through getContainer.
				if (!file.exists()) {
					//workspace path
					IContainer container = getContainer(entry.getPath());
					fullPath = container.getRawLocation();
					// Entries with no raw location are skipped rather than added.
					if (fullPath == null)
						continue;
					file = fullPath.toFile();
				}
				if (file.exists()) {
					newClasspath += fullPath + PATH_SEPARATOR;
				}
				
			} else if (entry.getEntryKind() == IClasspathEntry.CPE_PROJECT) {
				IPath path = entry.getPath();
				org.eclipse.core.resources.IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(path.toString());
				// A required project with no output folder adds nothing.
				String outputFolder = getOutputFolder(project);
				if( outputFolder != null) {
					newClasspath += outputFolder + PATH_SEPARATOR;
				}	
			}
		}
		
		//need to build project first?
		if (buildProject) {
			try {
				// A full build runs first so the output folder holds current classes before the
				// tool loads them.
				project.getProject().build(IncrementalProjectBuilder.FULL_BUILD , new NullProgressMonitor());
			} catch (Exception ex) {
				displayError(Messages.GenerateDDL_Error, ex.toString(), ex);
				DdlGenerationPlugin.log(ex);
				return Status.CANCEL_STATUS;
			}
		}
		
		//Get the original classloader
		ClassLoader originalClassLoader = Thread.currentThread().getContextClassLoader();
		//Get the original classpath
		String originalClassPath = System.getProperty("java.class.path"); //$NON-NLS-1$
		//Get the original standard out
		ByteArrayOutputStream stdOutputStream = new ByteArrayOutputStream();
		// Captured before redirection so the finally block can put them back.
		ByteArrayOutputStream errOutputStream = new ByteArrayOutputStream();
		PrintStream originalOutPrintStream = System.out;
		PrintStream originalErrPrintStream = System.err;
		
		File tmpFile = null;
		ClassLoader newClassLoader = null;
		// Each return inside this try still passes through the finally block, so redirection and
		// class loader changes are undone on every exit.
		try {

			//create a classloader from the classpath
			newClassLoader = constructClassLoader(newClasspath);
			// constructClassLoader gives null when any classpath entry is missing on disk; that
			// case is reported with the missing-profile message.
			if(newClassLoader == null){
				displayMessage(Messages.GenerateDDL_Error, Messages.GenerateDDL_MissingConnectionProfile);
				return Status.CANCEL_STATUS;
			}

			//set the new streams & class loader
			System.setOut(new PrintStream(stdOutputStream));
			System.setErr(new PrintStream(errOutputStream));
			// newClasspath ends with a separator, so prepending it to the original class path
			// yields a well-formed list.
			System.setProperty("java.class.path", newClasspath + originalClassPath); //$NON-NLS-1$
			Thread.currentThread().setContextClassLoader(newClassLoader);
			
			//Create a temporary file
			tmpFile = File.createTempFile("ddl", "gen");
			tmpFile.deleteOnExit();
			
			List<String> args = new ArrayList<String>();
			args.add("-sa");
			args.add("build");
			args.add("-sql");
			args.add(tmpFile.getAbsolutePath());
			// Exactly one of the driver class name or the vendor value is passed, matching the
			// wizard choice.
			if(useConnectionDriver){
				args.add("-ConnectionDriverName");
				args.add(connectionDriverName);
			}else{
				args.add("-DBDictionary");
				args.add(dbName);
			}
			if(schema != null) {
				args.add("-Schema");
				args.add(schema);
			}			  
			// Foreign key delete actions are set to restrict for both plain and join foreign keys.
			args.add("-MappingDefaults");
			//Restrict will disable constraints for deletion/updates if there are any references.
			args.add("jpa(ForeignKeyDeleteAction=restrict,JoinForeignKeyDeleteAction=restrict)");
				
			GenerateDDLCommand mappingToolCommand = new GenerateDDLCommand(project.getProject(), args.toArray(new String[args.size()]));
			IStatus generateStatus = mappingToolCommand.execute(monitor);
			// Only ERROR severity becomes an exception here, so the outer catch reports it; a null
			// status or a lower severity carries on.
			if(generateStatus != null && generateStatus.getSeverity() == IStatus.ERROR) {
				throw new Exception(generateStatus.getMessage(), generateStatus.getException());
			}
			
			// A missing or empty output file gives a warning and a cancel status instead of an
			// empty DDL file.
			if(tmpFile.exists()){
				if(tmpFile.length() == 0){
					displayMessage(Messages.GenerateDDL_Warning, Messages.GenerateDDL_EmptyFile);
					return Status.CANCEL_STATUS;
				}
			}else{
				displayMessage(Messages.GenerateDDL_Warning, Messages.GenerateDDL_FileNotExist);
				return Status.CANCEL_STATUS;
			}
			
			//Copy ddl file to the source folder
			InputStream input = new BufferedInputStream(new FileInputStream(tmpFile));
			try {
				//get the target IFile in the source folder
				ddlFile = getDDLSourceFolder(project);
				// A read-only target needs validateEdit, which may prompt, so it runs on the UI
				// thread; a non-OK result cancels without writing.
				if(ddlFile.exists() && ddlFile.isReadOnly()) {
					final IStatus[] status = new IStatus[1];
					parentsDisplay.syncExec(new Runnable(){
						public void run() {
							status[0] = ResourcesPlugin.getWorkspace().validateEdit(new IFile[]{ddlFile}, parentsDisplay.getActiveShell());
						}
					});
					if (!status[0].isOK())
						return Status.CANCEL_STATUS;
				}
				// An existing file is overwritten; otherwise a new one is created. Both calls pass
				// force as true.
				if(ddlFile.exists())
					ddlFile.setContents(input, true, true, new NullProgressMonitor());
				else 
					ddlFile.create(input, true, new NullProgressMonitor());
			
			}finally {
				// The stream is closed even when the write or validation fails.
				input.close();
			}

			
			//without auto build, copy the ddl file into the output folder
			if (!project.getProject().getWorkspace().isAutoBuilding()) {
				// The output-relative path comes from stripping the project location off
				// manifestOutputLocation, so the output folder must lie inside the project
				// directory: /ws/p/bin with /ws/p gives /bin/META-INF/Table.ddl.
				IFile outFile = project.getProject().getFile(manifestOutputLocation.substring(project.getProject().getLocation().toString().length())+"/"+META_INF+"/Table.ddl");
				
				// Skipped when the target is that output file itself, since deleting it first
				// would remove the file just written.
				if(!ddlFile.equals(outFile)){
					outFile.delete(true, null);
					ddlFile.copy(outFile.getFullPath(), true, null);
				}
			}
			//display message to user
			displayMessage(Messages.GenerateDDL_Information, ddlFile.getName().concat(" ").concat(Messages.GenerateDDL_Success));
			
			//Open the editor on the file
			parentsDisplay.asyncExec(new Runnable(){
				public void run() {
					IWorkbenchPage workbenchPage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
					String id = PlatformUI.getWorkbench().getEditorRegistry().getDefaultEditor(ddlFile.getName()).getId();
					try {
						workbenchPage.openEditor(new FileEditorInput(ddlFile), id);
					} catch (PartInitException e) {
						e.printStackTrace();
					}
				}
			});
			
		} catch (Exception ex) {
			// display error to user
			displayError(Messages.GenerateDDL_Error, Messages.GenerateDDL_ToolError, ex);
			DdlGenerationPlugin.log(ex);
			return Status.CANCEL_STATUS;

		} finally {
			//set the original classloader
			System.setProperty("java.class.path", originalClassPath); //$NON-NLS-1$
			Thread.currentThread().setContextClassLoader(originalClassLoader);			
			
			//log the standard output to the debug log
			String stdOut = stdOutputStream.toString();
			// Output from the tool is logged only when it is not blank.
			if (stdOut != null && stdOut.trim().length() > 0)
				DdlGenerationPlugin.logInfo(stdOut);

			//log the standard error to the debug log
			String stdErr = errOutputStream.toString();
			if (stdErr != null && stdErr.trim().length() > 0)
				DdlGenerationPlugin.logError(stdErr);

			//set the original streams
			System.setOut(originalOutPrintStream);
			System.setErr(originalErrPrintStream);
			
			if (tmpFile != null)
				tmpFile.delete();

			// Closing the loader releases the jar files it opened.
			if (newClassLoader instanceof URLClassLoader) {
				try {
					((URLClassLoader) newClassLoader).close();
				} catch (IOException e) {
					DdlGenerationPlugin.log(e);
				}
			}
		}
		return Status.OK_STATUS;
	}
	
	/**
	 * Returns the file-system path of a project's Java output folder, or null for a null project
	 * or when the output location cannot be read.
	 */
	private String getOutputFolder(org.eclipse.core.resources.IProject project) {
		String result = null;
		if(project == null)
			return result;
		
		IJavaProject javaProject = JavaCore.create(project);
		if(javaProject != null) {
			IPath outputFolder = null;
			try {
				outputFolder = project.getWorkspace().getRoot().getFolder(javaProject.getOutputLocation()).getLocation();
			} catch (JavaModelException e) {
				e.printStackTrace();
			}
			if (outputFolder != null) {
				result = outputFolder.toString();
			}
		}
	
		return result;
	}
	
	/**
	 * Splits a workspace path into project and rest: "/libs/drivers/db.jar" gives project "libs"
	 * and folder handle "drivers/db.jar"; "/libs" gives the project itself.
	 */
	public static IContainer getContainer(final IPath classPathEntry) {
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		String projectName = classPathEntry.segment(0).toString();
		IPath projectRelativePath = classPathEntry.removeFirstSegments(1);
		IProject project = root.getProject(projectName);
		if(projectRelativePath.isEmpty()){
			return project;
		}
		return project.getFolder(projectRelativePath);
	}
	
	/**
	 * Tokenizing on the path separator skips empty tokens, so the trailing separator adds no
	 * entry.
	 */
	protected ClassLoader constructClassLoader(String newClasspath) throws Exception {

		ArrayList<URL> urls = new ArrayList<URL>();
		StringTokenizer tokens = new StringTokenizer(newClasspath, PATH_SEPARATOR);
		
		while (tokens.hasMoreElements()){
			String filename = tokens.nextToken();
			File file = new File(filename);
			// One missing entry makes the whole result null rather than being skipped.
			if(!file.exists()){
				return null;
			}
			if(file.isDirectory()){
				// A directory is added unless listFiles returns null, which happens when it cannot
				// be read.
				File[] fileList = file.listFiles();
				if (fileList == null)
					continue;
			}else{
				if(file.isFile() && file.exists()){
					String name = file.getName().toLowerCase();
					// Files are kept only if their name ends in .jar or .zip in any case, e.g.
					// "db.JAR"; other files are skipped.
					if(!(name.endsWith(".jar") || name.endsWith(".zip"))){
						continue;
					}
				}
			}
			urls.add(file.toURI().toURL());
		}
		
		// Classes not found in these URLs are delegated to the loader handed in by the caller.
		return new URLClassLoader(urls.toArray(new URL[urls.size()]), parentsClassLoader);	
	}

	/**
	 * Posts an information dialog to the UI thread and returns at once; run uses it for warnings
	 * too.
	 */
	protected void displayMessage(String title, String message) {
		Display.getDefault().asyncExec(new Runnable(){
			public void run() {
				Shell shell = Display.getDefault().getActiveShell();
				MessageDialog.openInformation(shell, title, message);
			}
		});
	}
	
	protected void displayWarning(String title, String message) {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				Shell shell = Display.getDefault().getActiveShell();
				MessageDialog.openWarning(shell, title, message);
			}
		});
	}
	
	/**
	 * Delegates to PromptRunnable, which builds an error status from the exception.
	 */
	protected void displayError(String title, String message, Exception exception) {
		Display.getDefault().asyncExec(new PromptRunnable(title, message, exception));
	}
	
}
