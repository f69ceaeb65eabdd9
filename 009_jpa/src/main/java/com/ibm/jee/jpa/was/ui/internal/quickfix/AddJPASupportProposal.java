/*
 * Offers a quick fix that turns the project of the current compilation unit into a JPA project.
 * apply shows a dialog inside a workspace runnable; on OK it stores the chosen runtime and JPA
 * version in fields, and convert reads them, so convert must only run after the dialog. convert
 * installs the Java and utility facets through one data model operation, then the JPA facet. It
 * sets the primary runtime, JPA platform preferences and runtime libraries, registers the class in
 * persistence.xml for an Entity name, and adds a javax.persistence import to the document.
 * Exceptions in apply and convert are logged to the plugin log rather than thrown.
 */
package com.ibm.jee.jpa.was.ui.internal.quickfix;

import com.ibm.jee.jpa.compatibility.utility.DaliMethodResolver;
import com.ibm.jee.jpa.was.ui.internal.JpaWasExtUiMessages;
import com.ibm.jee.jpa.was.ui.internal.JpaWasExtUiPlugin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Name;
import org.eclipse.jdt.core.dom.rewrite.ImportRewrite;
import org.eclipse.jdt.ui.CodeStyleConfiguration;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jdt.ui.text.java.IInvocationContext;
import org.eclipse.jdt.ui.text.java.IJavaCompletionProposal;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.window.Window;
import org.eclipse.jpt.jpa.core.JpaPreferences;
import org.eclipse.jpt.jpa.core.JpaProject;
import org.eclipse.jpt.jpa.core.context.persistence.PersistenceXml;
import org.eclipse.jpt.jpa.core.resource.persistence.PersistenceFactory;
import org.eclipse.jpt.jpa.core.resource.persistence.XmlJavaClassRef;
import org.eclipse.jpt.jpa.core.resource.persistence.XmlPersistence;
import org.eclipse.jpt.jpa.core.resource.persistence.XmlPersistenceUnit;
import org.eclipse.jst.common.project.facet.JavaFacetInstallDataModelProvider;
import org.eclipse.jst.common.project.facet.core.JavaFacet;
import org.eclipse.jst.common.project.facet.core.libprov.ILibraryProvider;
import org.eclipse.jst.common.project.facet.core.libprov.LibraryInstallDelegate;
import org.eclipse.jst.j2ee.project.facet.IJ2EEFacetInstallDataModelProperties;
import org.eclipse.jst.j2ee.project.facet.J2EEModuleFacetInstallDataModelProvider;
import org.eclipse.jst.server.core.FacetUtil;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.text.edits.TextEdit;
import org.eclipse.wst.common.componentcore.ComponentCore;
import org.eclipse.wst.common.componentcore.datamodel.FacetProjectCreationDataModelProvider;
import org.eclipse.wst.common.componentcore.datamodel.properties.IFacetDataModelProperties;
import org.eclipse.wst.common.componentcore.datamodel.properties.IFacetProjectCreationDataModelProperties;
import org.eclipse.wst.common.componentcore.datamodel.properties.IFacetProjectCreationDataModelProperties.FacetDataModelMap;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;
import org.eclipse.wst.common.frameworks.datamodel.DataModelFactory;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.eclipse.wst.server.core.IRuntime;

/**
 * Quick fix proposal that adds JPA support to the project.
 */
public class AddJPASupportProposal implements IJavaCompletionProposal {
	
	/**
	 * Ranking value passed in by the processor; getRelevance returns it unchanged.
	 */
	private final int fRelevance;

	/** The compilation unit where correction happens. */
	private final ICompilationUnit fCompilationUnit;
	
	/**
	 * Covering node of the problem; convert uses it only when it is a Name, to build the import.
	 */
	private final ASTNode node;
	
	/**
	 * Simple name of the unresolved type; only a case-insensitive "Entity" triggers the
	 * persistence.xml update.
	 */
	private final String typeName;
	
	/**
	 * Null until the dialog is confirmed; convert sets the project runtime only when this is
	 * non-null.
	 */
	private IRuntime runtime;
	
	/**
	 * Set from the dialog before convert runs; convert dereferences it to pick the facet version
	 * and platform id.
	 */
	private String jpaVersion;
	
	// project information
	IJavaProject javaProject;

	/**
	 * The Java project is taken from the context's compilation unit here and fixed for the
	 * proposal's lifetime.
	 */
	public AddJPASupportProposal(
			IInvocationContext context,
			int relevance, 
			ASTNode selectedNode, 
			String name){
	
		this.fRelevance = relevance;
		this.fCompilationUnit = context.getCompilationUnit();
		this.javaProject = fCompilationUnit.getJavaProject();
		this.node = selectedNode;
		this.typeName = name;
		
	}
	
	public int getRelevance() {
		return fRelevance;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jdt.ui.text.java.IJavaCompletionProposal#getAdditionalProposalInfo()
	 */
	public String getAdditionalProposalInfo() {
		return JpaWasExtUiMessages.AddJPASupport_Addition_Info_WAS;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jdt.ui.text.java.IJavaCompletionProposal#getDisplayString()
	 */
	public String getDisplayString() {
		return JpaWasExtUiMessages.AddJPASupportWAS;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jdt.ui.text.java.IJavaCompletionProposal#getImage()
	 */
	public Image getImage() {
		return JavaUI.getSharedImages().getImage("org.eclipse.jdt.ui.library_obj.gif");
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jdt.ui.text.java.IJavaCompletionProposal#getContextInformation()
	 */
	public IContextInformation getContextInformation() {
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jdt.ui.text.java.IJavaCompletionProposal#apply(org.eclipse.jface.text.IDocument)
	 */
	public void apply(final IDocument document) {
		try {
			// Running through the workspace batches the resource changes made by convert until the
			// runnable ends.
			IWorkspaceRunnable runnable = new IWorkspaceRunnable() {
				public void run(IProgressMonitor monitor) throws CoreException {
					JPARuntimSelectionDialog dialog = new JPARuntimSelectionDialog(
							Display.getDefault().getActiveShell(), 
							JpaWasExtUiMessages.AddJPASupportWAS, 
							JpaWasExtUiMessages.AddJPASupport_Dialog_Message);
					// Cancelling the dialog leaves the project untouched.
					if (dialog.open() == Window.OK) {
						runtime = dialog.getWasRuntime();
						jpaVersion = dialog.getJpaVersion();
						convert(document);
					}						
			    }
			};
			ResourcesPlugin.getWorkspace().run(runnable, new NullProgressMonitor());
			
		}catch(CoreException e){
			// Only CoreExceptions escaping the runnable reach here; convert catches its own
			// failures.
			JpaWasExtUiPlugin.getDefault().getLog().log(e.getStatus());
		}
	}

	/**
	 * Installs the Java, utility and JPA facets, configures the JPA platform and
	 * libraries, and adds the missing javax.persistence import to the document.
	 */
	private void convert(final IDocument document) {
		IProject project = javaProject.getProject();
		
		// Class Support
		IDataModel jdm = 
			DataModelFactory.createDataModel(new JavaFacetInstallDataModelProvider());
		jdm.setProperty(IFacetDataModelProperties.FACET_PROJECT_NAME, javaProject.getProject().getName());
		// The Java facet version is fixed at 1.6, whatever the dialog chose.
		jdm.setProperty(IFacetDataModelProperties.FACET_VERSION, JavaFacet.VERSION_1_6);
			   
		// Anonymous provider whose default facet id is "jst.utility", so this model installs the
		// utility facet; its J2EE version conversion always yields 0.
		IDataModel udm = DataModelFactory.createDataModel(new J2EEModuleFacetInstallDataModelProvider(){
			protected int convertFacetVersionToJ2EEVersion(
					IProjectFacetVersion consolidatedVersion) {
				return 0;
			}
			
			@Override
			public Object getDefaultProperty(String propertyName) {
				if (IFacetDataModelProperties.FACET_ID.equals(propertyName))
					return "jst.utility";
				
				return super.getDefaultProperty(propertyName);
			}		
			
		});
		udm.setProperty(IFacetDataModelProperties.FACET_PROJECT_NAME, javaProject.getProject().getName());
		udm.setProperty(IFacetDataModelProperties.FACET_VERSION, ProjectFacetsManager.getProjectFacet("jst.utility").getDefaultVersion());
		// Keeps the utility project out of any EAR.
		udm.setProperty(IJ2EEFacetInstallDataModelProperties.ADD_TO_EAR, Boolean.FALSE);
		
		IStatus status= null;
		FacetProjectCreationDataModelProvider fpDataModelProvider;
		IDataModel dm;
		try {		
			fpDataModelProvider = new FacetProjectCreationDataModelProvider();
			dm = DataModelFactory.createDataModel(fpDataModelProvider);
			dm.setProperty(IFacetDataModelProperties.FACET_PROJECT_NAME, javaProject.getProject().getName());
			@SuppressWarnings("unchecked")
			FacetDataModelMap map = (FacetDataModelMap) dm.getProperty(IFacetProjectCreationDataModelProperties.FACET_DM_MAP);			
			// Both facet models go into one map, so a single default operation installs them
			// together.
			map.add(jdm);
			map.add(udm);	
			status = dm.getDefaultOperation().execute(new NullProgressMonitor(), null);			
		} catch (Exception e1) {
			// A failure is logged as a warning with code 2 and the JPA steps below still run.
			status = new Status(IStatus.WARNING, "com.ibm.jee.jpa.was.ui", 2, "Cannot set the JPA support facet", e1);			 //$NON-NLS-1$
			JpaWasExtUiPlugin.getDefault().getLog().log(status);
		}
		
		IFacetedProject facetProj = null;
		if(project.exists()){
		    try {
				// create returns null for a project that is not faceted, which skips all JPA
				// configuration.
				facetProj = ProjectFacetsManager.create(project);
				
				if(null != facetProj){
					Set<IFacetedProject.Action> actions 	= new HashSet<IFacetedProject.Action>();
					// The JPA facet version is looked up from the dialog's version string; the
					// same version feeds the library delegate below.
					IProjectFacetVersion version = ProjectFacetsManager.getProjectFacet("jpt.jpa").getVersion(jpaVersion);
					// Install only when missing; with no action, modify is skipped.
					if(!FacetHelper.hasFacet(project, "jpt.jpa")){
						IFacetedProject.Action action = new IFacetedProject.Action(IFacetedProject.Action.Type.INSTALL, version,null);
						actions.add(action);
					}
					if(!actions.isEmpty()){
						facetProj.modify(actions, new NullProgressMonitor());
					}					
					project.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, new NullProgressMonitor());

					// An existing primary runtime is never replaced.
					if(null != runtime && facetProj.getPrimaryRuntime() == null){
						FacetHelper.setRuntime(facetProj, FacetUtil.getRuntime(runtime));					
					}
					
					// set default jpa setting
					String jpaPlatformId = 
						jpaVersion.equalsIgnoreCase("2.0") ?
							"webSpherePlatform_jpa2_0" :	
							jpaVersion.equalsIgnoreCase("2.1") ? "webSpherePlatform_jpa2_1" :
							"webSpherePlatform";
					// Platform id from the version: "2.0" gives webSpherePlatform_jpa2_0, "2.1"
					// gives webSpherePlatform_jpa2_1, anything else, e.g. "1.0", gives
					// webSpherePlatform.
					JpaPreferences.setJpaPlatformID(project, jpaPlatformId);
					// With discovery off, entity classes are not found by scanning, which is why
					// the Entity branch lists the class explicitly.
					JpaPreferences.setDiscoverAnnotatedClasses(project, false);
					project.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, new NullProgressMonitor());

					Map<String, Object> customEnablementVariables = new HashMap<String, Object>();
					// Passes the platform id as an enablement variable so the offered library
					// providers match the chosen platform.
					customEnablementVariables.put("jpaPlatform", jpaPlatformId);

					final LibraryInstallDelegate librariesInstallDelegate = new LibraryInstallDelegate(facetProj, version, customEnablementVariables);

					final List<ILibraryProvider> providers = librariesInstallDelegate.getLibraryProviders();
					// Only the first provider with id "runtime-library-provider" is installed; if
					// none matches, no library is configured.
					for(ILibraryProvider provider:providers){
						if(provider.getId().equals("runtime-library-provider")){																				
							librariesInstallDelegate.setLibraryProvider(provider);	
							librariesInstallDelegate.execute(new NullProgressMonitor());	
							break;
						}
					}
					
					// add the class to persistence.xml
					if(typeName.equalsIgnoreCase("Entity")){
						// get the fully-qualified class name
						String className = fCompilationUnit.getElementName().substring(0, fCompilationUnit.getElementName().toLowerCase().indexOf(".java") );
						// E.g. unit "Customer.java" in package com.example gives
						// "com.example.Customer"; in the default package just "Customer".
						// Lowercasing lets ".JAVA" match too.
						String fullClassName = fCompilationUnit.getPackageDeclarations().length > 0 ? 
								fCompilationUnit.getPackageDeclarations()[0].getElementName() + "." + className : className;
						
						addClassToPersistenceXml(fullClassName);					
					}
								
				    // The import is added only when a runtime is set and the JPA facet really
				    // installed.
				    if(facetProj.getPrimaryRuntime() != null && FacetHelper.hasFacet(project, "jpt.jpa")){

						Name nameNode = null;					
						
						if(this.node instanceof Name)
							nameNode = (Name)this.node;
											

						// Qualified names already carry their package, so only simple names get an
						// import.
						if(null != nameNode && nameNode.isSimpleName()){
					        ImportRewrite importRewrite = CodeStyleConfiguration.createImportRewrite(fCompilationUnit, true);
					        // E.g. simple name Entity yields import javax.persistence.Entity.
					        importRewrite.addImport("javax.persistence." + nameNode.getFullyQualifiedName());			       
					        
							// apply the text edits to the compilation unit
					        TextEdit edit = importRewrite.rewriteImports(null);
					        // The rewrite is applied to the editor document, not saved to disk.
					        edit.apply(document);						
						}					

					}
				}

			} catch (CoreException e) {
				JpaWasExtUiPlugin.getDefault().getLog().log(e.getStatus());
			} catch (Exception e) {
				status = new Status(IStatus.WARNING, "com.ibm.jee.jpa.was.ui", 2, "Configuration element has become invalid", e); //$NON-NLS-1$
				JpaWasExtUiPlugin.getDefault().getLog().log(status);
			}
		}
			
	}

	/**
	 * Returns the persistence.xml files of the given JPA project.
	 */
	private static final Iterator<IFile> getPersistenceXmlFiles(JpaProject jpaProject) {
		// Holds at most one file; an empty iterator means the project has no persistence.xml.
		Collection<IFile> files = new ArrayList<IFile>();
		PersistenceXml persistenceXml = DaliMethodResolver.getPersistenceXml(jpaProject);
		if (persistenceXml != null) {
			files.add((IFile) persistenceXml.getResource());
		}
		return files.iterator();
	}
	
	/**
	 * Creates META-INF/persistence.xml from a bundled template when none exists; otherwise adds a
	 * class reference unless any persistence unit already lists the class.
	 */
	private void addClassToPersistenceXml(String className) throws CoreException, IOException {

		IProject proj = javaProject.getProject();
		// The JpaProject adapter is passed to the resolver, which yields the persistence.xml
		// lookup.
		JpaProject jpaProject = proj.getAdapter(JpaProject.class);
		Iterator<IFile> persistenceXmlFiles = getPersistenceXmlFiles(jpaProject);
		
		if (!persistenceXmlFiles.hasNext()) {
			// no persistence.xml file was found
			// create the persistence.xml file
            IVirtualComponent component = ComponentCore.createComponent(proj);
            // Without a component root folder there is nowhere to create the file, so the class is
            // silently not registered.
            if (component.getRootFolder() == null)
                // cannot find the root folder to place persistence.xml
            	return;
            IContainer rootFolder = component.getRootFolder().getUnderlyingFolder();
            IFile file = rootFolder.getFile(new Path("META-INF/persistence.xml"));  //$NON-NLS-1$
            // Only the immediate parent is created and it is assumed to be a folder.
            if (!file.getParent().exists()) {
            	((IFolder) file.getParent()).create(true, true, new NullProgressMonitor());                    
            }       	
			// An existing file at this path is left as it is and the class is not added to it.
			if(!file.exists()){
				InputStream inputStream = JpaWasExtUiPlugin.getDefault().getBundle().getEntry("data/persistence.xml").openStream();
				try {
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();				
	                int b;
	                while ((b = inputStream.read()) != -1)
	                    bytes.write(b);
	                String unitName = proj.getName();
	                // The template is a format string: its first placeholder takes the project
	                // name as unit name, its second the class name; a literal percent sign in it
	                // would need escaping.
	                String content = String.format(new String(bytes.toByteArray(), "UTF-8"), unitName, className);
	                file.create(new ByteArrayInputStream(content.getBytes("UTF-8")), 
	                		true, new NullProgressMonitor());
					
				} finally {
					// Closed in finally so the bundle stream is released even if creation fails.
					inputStream.close();
				}
			}
			return;
		}
		else {
			XmlPersistence persistence  = DaliMethodResolver.getPersistenceXml(jpaProject).getRoot().getXmlPersistence();
			if (persistence != null) {
				
				boolean classNameFound = false;
				// look for the class name in the persistence.xml file
				Iterator<XmlPersistenceUnit> punits = persistence.getPersistenceUnits().iterator(); 
				// Every unit is searched; break only leaves the inner loop, but the flag stays
				// true.
				while (punits.hasNext()) {
					XmlPersistenceUnit pu = punits.next();
					Iterator<XmlJavaClassRef> classes = pu.getClasses().iterator(); 
					while (classes.hasNext()) {
						XmlJavaClassRef classref = classes.next();
						// Exact, case-sensitive match on the fully qualified name.
						if (classref.getJavaClass().equals(className)) {
							classNameFound = true;
							break;
						}
					}					
				}
				
				if (!classNameFound) {
					// class name not found in the persistence.xml file, add class info
					XmlPersistenceUnit punit = null;
					if (persistence.getPersistenceUnits().size() > 0) {
						// The class is always added to the first unit when units exist.
						punit = persistence.getPersistenceUnits().get(0);
					}
					else {
						// With no units, a new one named after the project is created to hold the
						// class.
						punit = PersistenceFactory.eINSTANCE.createXmlPersistenceUnit();
						punit.setName(proj.getName());
						persistence.getPersistenceUnits().add(punit);
					}
					
					XmlJavaClassRef classRef = PersistenceFactory.eINSTANCE.createXmlJavaClassRef();
					classRef.setJavaClass(className);
					punit.getClasses().add(classRef);
					// Saving the EMF resource writes the change to persistence.xml.
					persistence.eResource().save(null);
				}
			}			
		}
		
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jdt.ui.text.java.IJavaCompletionProposal#getSelection(org.eclipse.jface.text.IDocument)
	 */
	public Point getSelection(IDocument document) {
		// Null means the editor keeps its current selection after apply.
		return null;
	}

}
