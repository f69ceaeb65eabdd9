/*
 * Runs DDL generation as a background job: it finds where the compiled persistence.xml lives, asks
 * the user on the UI thread for a connection profile or database vendor, a file name and a schema,
 * and assembles a path-separated classpath from the output folder, the driver jars and the
 * project's library entries. It then swaps System.out, System.err, java.class.path and the
 * thread's context class loader for ones built from that classpath, runs GenerateDDLCommand into a
 * temp file, and writes the result to a workspace file that it opens in an editor. The finally
 * block of run puts all four swapped globals back, including on early returns, and the wizard
 * callback passes the user's choices back to the job thread through fields.
 */
package com.ibm.jee.jpa.ddlgeneration.ui;

import com.ibm.jee.jpa.ddlgeneration.DdlGenerationPlugin;
import com.ibm.jee.jpa.ddlgeneration.nls.Messages;
import com.ibm.jee.jpa.ddlgeneration.utils.DBSelectionHelper;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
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

/**
 * DDL generation job
 *
 */ 
class GenerateDdlJob extends Job {

	/**
	 * Used to build the on-disk path that isDefaultJPAStructure checks.
	 */
	private static final String FILE_SEPARATOR = System.getProperty("file.separator");
	private static final String META_INF = "META-INF";
	/**
	 * Joins classpath entries; every entry is appended with a trailing separator, so the assembled
	 * string always ends with one.
	 */
	private static final String PATH_SEPARATOR = System.getProperty("path.separator");
	JpaProject project = null;
	IStructuredSelection selection = null;
	boolean buildProject = false;
	/**
	 * Parent of the URLClassLoader made in constructClassLoader, so classes not found on the new
	 * paths come from it.
	 */
	ClassLoader parentsClassLoader = null;
	/**
	 * The display on which the wizard and the edit validation run synchronously and the editor is
	 * opened asynchronously.
	 */
	Display parentsDisplay = null;
	/**
	 * Replaced in run by getDDLSourceFolder before anything is written, so the value passed to the
	 * constructor is not the write target.
	 */
	IFile ddlFile;
	String dbName;
	String connectionProfileName;
	/**
	 * True passes the profile's driver class as -ConnectionDriverName; false passes dbName as
	 * -DBDictionary.
	 */
	boolean useConnectionDriver = true;
	String ddlFileLocation;
	String ddlFileName;
	String schema;
	/**
	 * Set on the UI thread inside syncExec and read only after syncExec has returned.
	 */
	boolean cancelDialog;
	
	GenerateDdlJob(
		JpaProject project,
		IFile file,
		String fileLocation,
		String fileName,
		IStructuredSelection selection, 
		boolean buildProject,
		ClassLoader parentsClassLoader,
		Display parentsDisplay
	) {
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
	 * Resolves the target relative to the grandparent of persistence.xml, e.g.
	 * src/META-INF/persistence.xml gives src. Location and name are joined with no separator, so
	 * "ddl/" plus "Table.ddl" gives src/ddl/Table.ddl.
	 */
	private IFile getDDLSourceFolder(
		JpaProject jpaProject
	) {
		IContainer container = jpaProject.getPersistenceXmlResource().getFile().getParent().getParent();
		return container.getFile(new Path(ddlFileLocation + ddlFileName));
	}
	
	/**
	 * Checks the disk for path/META-INF/<descriptor name>, e.g. /ws/proj/bin gives
	 * /ws/proj/bin/META-INF/persistence.xml.
	 */
	private boolean isDefaultJPAStructure(
		JpaXmlResource persistence, 
		String path
	) {
		StringBuilder verifiedPath = new StringBuilder(path);
		verifiedPath.append(FILE_SEPARATOR).
					append(META_INF).
					append(FILE_SEPARATOR).
					append(persistence.getFile().getName());
		
		File file = new File(verifiedPath.toString());
		
		return file.exists();
	}
	
	protected IStatus run(IProgressMonitor monitor) {
		String manifestOutputLocation = null;
		String sourceManifestLocation = null;

		try {
			// Turns the Java output folder into an absolute filesystem path that becomes the first
			// classpath entry.
			manifestOutputLocation = project.getProject()
		       		   .getWorkspace().getRoot().getFolder(
		       				   project.getJavaProject().getOutputLocation()
				   ).getLocation().toString();
			

			// If the descriptor is not in the output folder, removing the last two segments of its
			// path gives its source root, e.g. /ws/proj/src/META-INF/persistence.xml gives
			// /ws/proj/src, which is then added to the classpath.
			if(!isDefaultJPAStructure(project.getPersistenceXmlResource(), manifestOutputLocation)){
				//seek persistence file in source folder
				sourceManifestLocation = project.getPersistenceXmlResource().getFile().getLocation().removeLastSegments(2).toString();
			}
		}
		catch(CoreException ex) {
			displayMessage(Messages.GenerateDDL_Error, ex.getMessage());
			DdlGenerationPlugin.log(ex);
			return Status.CANCEL_STATUS;
		}

		String newClasspath = manifestOutputLocation + PATH_SEPARATOR;
		if (sourceManifestLocation != null) {
			newClasspath += sourceManifestLocation + PATH_SEPARATOR;
		}
		String connectionDriverName = null;
		
		//display db selection wizard
		connectionProfileName = project.getDataSource().getConnectionProfileName();
		
		// Use the following code to open the wizard on the parent (or current) thread.
		parentsDisplay.syncExec(new Runnable() {
			// Runs on the UI thread and blocks the job until the wizard closes. The helper is
			// seeded with the profile name, the file name and the schema override from
			// persistence.xml when it is not blank. Afterwards the cancel flag, the mode and the
			// vendor are copied back, and the new file name and schema are taken only when they
			// are not blank, so blank entries keep the earlier values.
			public void run() {
				Display currentDisplay = Display.getDefault();
				Shell currentShell = currentDisplay.getActiveShell();

				//get schema if overriden in persistence.xml
				String defaultSchema = project.getUserOverrideDefaultSchema();
				if(defaultSchema != null &&
						defaultSchema.trim().length() > 0 &&
						!defaultSchema.trim().equalsIgnoreCase("")){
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
				if(helper.isUseConnection()){
					useConnectionDriver = true;
				}
				else{
					useConnectionDriver = false;
					//get vendor name
					dbName = helper.getDbVendor();
				}
				
				String newDDLFileName = helper.getDdlFileName();
				if(
					newDDLFileName != null && 
					newDDLFileName.trim().length() > 0 &&
					!newDDLFileName.trim().equalsIgnoreCase("")
				){
					ddlFileName = helper.getDdlFileName();
				}
				
				String newSchema = helper.getSchema();
				if(
					newSchema != null && 
					newSchema.trim().length() > 0 &&
					!newSchema.trim().equalsIgnoreCase("")
				){
					schema = newSchema;
				}
			}
		});
		
		// Cancelling stops the job before any classpath, build or generation work.
		if(cancelDialog){
			return Status.CANCEL_STATUS;
		}
		
		// attempt to work out the class path
		if(useConnectionDriver){
		
			try {
				// Connection mode needs the data source's profile name; a blank name or an unknown
				// profile ends with the missing-profile message.
				if(connectionProfileName == null ||
				   connectionProfileName.trim().length() == 0){
					displayMessage(Messages.GenerateDDL_Error, Messages.GenerateDDL_MissingConnectionProfile);
					return Status.CANCEL_STATUS;
				}
				
				ConnectionProfile profile = (ConnectionProfile) ProfileManager.getInstance().getProfileByName(connectionProfileName);

				if(profile == null){
					displayMessage(Messages.GenerateDDL_Error, Messages.GenerateDDL_MissingConnectionProfile);
					return Status.CANCEL_STATUS;
				}
				
				// The driver class is later passed to the tool; the driver definition ID looks up
				// a comma-separated jar list, each entry appended, e.g. "a.jar,b.jar" becomes
				// "a.jar;b.jar;" on Windows.
				connectionDriverName = profile.getBaseProperties().getProperty("org.eclipse.datatools.connectivity.db.driverClass");
				String driverID = profile.getBaseProperties().getProperty("org.eclipse.datatools.connectivity.driverDefinitionID");
				
				DriverInstance instance = (DriverInstance) DriverManager.getInstance().getDriverInstanceByID(driverID);
				
				StringTokenizer tokens = new StringTokenizer(instance.getJarList(), ",");
				
				while (tokens.hasMoreElements()) {
					String filename = tokens.nextToken();
					newClasspath += filename + PATH_SEPARATOR;
				}
			}
			catch (Exception ex) {
				displayError(Messages.GenerateDDL_Error, ex.toString(), ex);
				DdlGenerationPlugin.log(ex);
				return Status.CANCEL_STATUS;
			}
		}
		
		// If the raw classpath cannot be read, it counts as empty and only the entries gathered so
		// far are used.
		IClasspathEntry[] entrys;
		try {
			entrys = project.getJavaProject().getRawClasspath();
		}
		catch(JavaModelException ex) {
			entrys = new IClasspathEntry[0];
		}
		// Only library entries are used. A path that does not exist on disk is read as a workspace
		// path (first segment is the project) and resolved through its raw location. An entry is
		// added only if the resulting file exists, so an unresolved location leaves it out.
		for (IClasspathEntry entry : entrys) {
			if (entry.getEntryKind() == IClasspathEntry.CPE_LIBRARY) {
				IPath fullPath = entry.getPath();
				File file = fullPath.toFile();
				if (!file.exists()) {
					IContainer container = getContainer(entry.getPath());
					fullPath = container.getRawLocation();
					file = fullPath != null ? fullPath.toFile() : file;
				}
				if (file.exists()) {
					newClasspath += fullPath + PATH_SEPARATOR;
				}
			}
		}
		
		// At this point we can be reasonably sure that any jars which make up the
		// drivers are in the classpath, but that they may not have been added
		// to the output folder.

		// build the project to ensure that the META-INF/persistence.xml (and associated
		// class files) are in the output location
		if (buildProject) {
			// Full build with a NullProgressMonitor, so the job's monitor shows no build progress;
			// failure cancels the job.
			try {
				project.getProject().build(IncrementalProjectBuilder.FULL_BUILD,
						new NullProgressMonitor());
			}
			catch (Exception ex) {
				displayError(Messages.GenerateDDL_Error, ex.toString(), ex);
				DdlGenerationPlugin.log(ex);
				return Status.CANCEL_STATUS;
			}
		}
		
		// Saved before the swap so the finally block can restore them.
		ClassLoader originalClassLoader = Thread.currentThread().getContextClassLoader();
		String originalClassPath = System.getProperty("java.class.path");
		
		ByteArrayOutputStream stdOutputStream = new ByteArrayOutputStream();
		ByteArrayOutputStream errOutputStream = new ByteArrayOutputStream();
		
		java.io.PrintStream originalOutPrintStream = System.out;
		java.io.PrintStream originalErrPrintStream = System.err;
		
		File tmpFile = null;
		try {
			// A null loader means some classpath entry does not exist on disk; that case ends with
			// the missing-profile message.
			ClassLoader newClassLoader = this.constructClassLoader(newClasspath);

			// attempt to construct the class loader
			if(newClassLoader != null) {
				
				// Simulate running in a different JVM. In order to ensure that the 
				// database driver jars are loaded we need to update the context classloader
				// (used by the DriverManager.getConnection call) and the java.class.path
				System.setOut(new java.io.PrintStream(stdOutputStream));
				// Tool output is captured in memory and logged in the finally block before the
				// streams are restored.
				System.setErr(new java.io.PrintStream(errOutputStream));
				// The new classpath already ends with a separator, so prepending it to the
				// original gives a valid list.
				System.setProperty("java.class.path", newClasspath + originalClassPath);
			    Thread.currentThread().setContextClassLoader(newClassLoader);

				// deleteOnExit only backs up the explicit delete in the finally block.
				tmpFile = File.createTempFile("ddl", "gen");
				tmpFile.deleteOnExit();

			    List<String> args = new ArrayList<String>();
			   	
			    // Tool arguments: build action, SQL written to the temp file, then the driver or
			    // dictionary, an optional schema and the mapping defaults.
			    args.add("-sa");
			    args.add("build");
			    args.add("-sql");
			    args.add(tmpFile.getAbsolutePath());
		    
			    if(useConnectionDriver){
				    args.add("-ConnectionDriverName");
				    args.add(connectionDriverName);
			    }
			    else{
				    args.add("-DBDictionary");
				    args.add(dbName);
			    }
			    // The schema is passed only when an override or the wizard supplied one.
			    if(schema != null){
			    	args.add("-Schema");
			    	args.add(schema);
			    }
			    
				// Sets the delete action for foreign keys and join foreign keys to restrict.
				args.add("-MappingDefaults");
			    args.add("jpa(ForeignKeyDeleteAction=restrict,JoinForeignKeyDeleteAction=restrict)");
				
				// now call the ddl command
				GenerateDDLCommand mappingToolCommand = new GenerateDDLCommand(project.getProject(), args.toArray(new String[args.size()]));
	
				// An ERROR status is rethrown with its message and cause, so the outer catch shows
				// the tool-error dialog; otherwise a missing or empty temp file ends with a
				// warning.
				IStatus generateStatus = mappingToolCommand.execute(monitor);
				if(generateStatus != null && generateStatus.getSeverity() == IStatus.ERROR) {
					Throwable exception = generateStatus.getException();
					throw new Exception(generateStatus.getMessage(), exception);
				}
				else if(!tmpFile.exists()){
					displayMessage(Messages.GenerateDDL_Warning, Messages.GenerateDDL_FileNotExist);
					return Status.CANCEL_STATUS;
				}
				else if(tmpFile.length() == 0){
					displayMessage(Messages.GenerateDDL_Warning, Messages.GenerateDDL_EmptyFile);
					return Status.CANCEL_STATUS;
				}
				
				// now write out file (workspace resource)
				InputStream input = new BufferedInputStream(new FileInputStream(tmpFile));
				// The finally block closes the input stream on every path, including the read-only
				// cancel.
				try {
					// Recomputed here so that a file name changed in the wizard takes effect.
					ddlFile = getDDLSourceFolder(project);
					// An existing read-only file needs validateEdit, which takes a shell and so
					// runs on the UI thread; the one-element array carries its status out of the
					// runnable, and any non-OK status cancels without writing.
					if (ddlFile.exists() && ddlFile.isReadOnly()){
						final IStatus[] status = new IStatus[1];
						parentsDisplay.syncExec(new Runnable() {
							public void run() {
								status[0] = ResourcesPlugin.getWorkspace().validateEdit(new IFile[]{ ddlFile }, 
																				 Display.getCurrent().getActiveShell());
							}
						});
						 if (!status[0].isOK()){
							 return Status.CANCEL_STATUS;
						 }
					}
					// Replaces the contents of an existing file with force and local history kept;
					// otherwise the file is created with force.
					if (ddlFile.exists()){
						ddlFile.setContents(input, true, true, new NullProgressMonitor());
					}
					else{
						ddlFile.create(input, true, new NullProgressMonitor());
					}
				}
				finally {
					input.close();
				}

				// With auto-build off, the file is copied to META-INF/Table.ddl under the output
				// folder. Removing the project location prefix gives a project-relative path, e.g.
				// project /ws/proj with output /ws/proj/bin gives /bin/META-INF/Table.ddl. The
				// copy is skipped when that is already the written file.
				if(!project.getProject().getWorkspace().isAutoBuilding()){
					// copy the DDL file into the META-INF folder of the output location
					IFile ddlFileInMetaINFFolder = project.getProject().getFile(manifestOutputLocation.substring(project.getProject().getLocation().toString().length()) + "/" + META_INF + "/Table.ddl");
					if(!ddlFile.equals(ddlFileInMetaINFFolder)){
						ddlFileInMetaINFFolder.delete(true, null);
						ddlFile.copy(ddlFileInMetaINFFolder.getFullPath(), true, null);
					}
				}
				
				// Asynchronous, so the job goes on without waiting for the dialog to close.
				this.displayMessage(Messages.GenerateDDL_Information, ddlFile.getName().concat(" ").concat(Messages.GenerateDDL_Success));
				
				// display file
				parentsDisplay.asyncExec(new Runnable() {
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
			}
			else {
				displayMessage(Messages.GenerateDDL_Error, Messages.GenerateDDL_MissingConnectionProfile);
				return Status.CANCEL_STATUS;
			}
		}
		catch(Exception ex) {
			this.displayError(Messages.GenerateDDL_Error, Messages.GenerateDDL_ToolError,  ex);
			DdlGenerationPlugin.log(ex);
			return Status.CANCEL_STATUS;
		}
		finally {
			// Runs on every exit path, including the early cancel returns inside the try.
			System.setProperty("java.class.path", originalClassPath);
		    Thread.currentThread().setContextClassLoader(originalClassLoader);
			String stdOut = stdOutputStream.toString();
			if(stdOut != null && stdOut.trim().length() > 0) {
				DdlGenerationPlugin.logInfo(stdOut);
			}
			String stdErr = errOutputStream.toString();
			if(stdErr != null && stdErr.trim().length() > 0) {
				DdlGenerationPlugin.logError(stdErr);
			}

			// restore the original streams
			System.setOut(originalOutPrintStream);
			System.setErr(originalErrPrintStream);

			if(tmpFile != null) {
				tmpFile.delete();
			}
		}

		// Reached only after the file is written and the success message is queued.
		return Status.OK_STATUS;
	}

	/**
	 * Finds the <code>IContainer</code> which represents the root of a classpath
	 * entry. The entry may be a project or a folder.
	 * @param classPathEntry classpath entry
	 * @return <code>IContainer</code> for the classpath entry
	 */
	public static IContainer getContainer(IPath classPathEntry) {
	    IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();

	    // lop off the project name and see if we have left over a path to find
	    String projectName = classPathEntry.segment(0).toString();
	    // For example /proj/lib gives the folder lib in project proj, and /proj alone gives the
	    // project itself.
	    IPath projectRelativePath = classPathEntry.removeFirstSegments(1);

	    // first segment is the project
	    IProject project = root.getProject(projectName);

	    if (projectRelativePath.isEmpty()) {
	        return project;
	    }
	    return project.getFolder(projectRelativePath);
	}
	
	/**
	 * Constructs a <code>URLClassLoader</code> using the paths contained in the specified
	 * classpath. The classpath is a list of directories and/or zip/jar files separated by
	 * the platform path separator. Unreadable directories and other files are skipped.
	 * @param classPath String containing the directory and zip/jar file paths used to create the classloader.
	 * @return The classloader, or null if one of the paths doesn't exist. 
	 */
	protected ClassLoader constructClassLoader(String classPath) throws Exception {
		ArrayList<URL> urls = new ArrayList<URL>();
		
		// StringTokenizer drops empty tokens, so the trailing separator adds no empty entry.
		StringTokenizer tokens = new StringTokenizer(classPath, PATH_SEPARATOR);
		while(tokens.hasMoreElements()) {
			String filename = tokens.nextToken();
			
			File file = new File(filename);
			if(!file.exists()) {
				// if the file doesn't exist, this probably isn't going to work
				return null;
			}
			else if(file.isDirectory()) {
				// A null listing means the directory cannot be read, so it is skipped; a readable
				// directory is added as a URL.
				File[] fileList = file.listFiles();
				if (fileList == null) {
					// skip directories that can not be read
					continue;
				}
			}
			else if(file.isFile() && file.exists()) {
				String name = file.getName().toLowerCase();
				
				// The check is case-insensitive, so Driver.JAR is kept, while any other plain file
				// is skipped.
				if(!name.endsWith(".jar") && !name.endsWith(".zip")) {
					continue;
				}
			}
			
			urls.add(file.toURI().toURL());
		}
		
		URL[] urlArray = urls.toArray(new URL[urls.size()]);
		URLClassLoader classLoader = new URLClassLoader(urlArray, parentsClassLoader);
		
		return classLoader;
	}

	/**
	 * Queues an information dialog on the default display and returns at once without waiting for
	 * it.
	 */
	protected void displayMessage(final String title, final String message) {
		org.eclipse.swt.widgets.Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				org.eclipse.swt.widgets.Display currentDisplay = org.eclipse.swt.widgets.Display.getDefault();
				org.eclipse.swt.widgets.Shell currentShell = currentDisplay.getActiveShell();
				MessageDialog.openInformation(currentShell, title, message);
			}
		});
	}	

	/**
	 * Like displayMessage but with a warning dialog.
	 */
	protected void displayWarning(final String title, final String message) {
		org.eclipse.swt.widgets.Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				org.eclipse.swt.widgets.Display currentDisplay = org.eclipse.swt.widgets.Display.getDefault();
				org.eclipse.swt.widgets.Shell currentShell = currentDisplay.getActiveShell();
				MessageDialog.openWarning(currentShell, title, message);
			}
		});
	}

	/**
	 * PromptRunnable turns the exception into a status for an error dialog, queued asynchronously.
	 */
	protected void displayError(final String title, final String message, Exception exception) {
		PromptRunnable runnable = new PromptRunnable(title, message, exception);
		Display.getDefault().asyncExec(runnable);
	}
}
