/*
 * Offers a quick fix that turns the current Java project into a faceted JPA project targeted at a
 * chosen server runtime. The processor builds it with a runtime and a Java facet version. apply
 * runs convert inside one workspace operation; when no runtime was supplied it only shows an error
 * dialog. convert installs the Java and utility facets, adds the jpt.jpa facet, sets the runtime
 * and the JPA settings, and rebuilds the JPA project. For an Entity name it then lists the class
 * in persistence.xml through addClassToPersistenceXml and adds the javax.persistence import to the
 * editor document. Failures are logged to the plug-in log and never thrown to the caller.
 */
package com.ibm.jee.jpa.ui.internal.quickfix;

import com.ibm.jee.jpa.ui.internal.JpaExtUiMessages;
import com.ibm.jee.jpa.ui.internal.JpaExtUiPlugin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Iterator;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Name;
import org.eclipse.jdt.core.dom.rewrite.ImportRewrite;
import org.eclipse.jdt.ui.CodeStyleConfiguration;
import org.eclipse.jdt.ui.ISharedImages;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jdt.ui.text.java.IInvocationContext;
import org.eclipse.jdt.ui.text.java.IJavaCompletionProposal;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jpt.core.JpaFile;
import org.eclipse.jpt.core.JpaProject;
import org.eclipse.jpt.core.JptCorePlugin;
import org.eclipse.jpt.core.internal.JpaModelManager;
import org.eclipse.jpt.core.resource.persistence.PersistenceFactory;
import org.eclipse.jpt.core.resource.persistence.PersistenceResource;
import org.eclipse.jpt.core.resource.persistence.PersistenceResourceModel;
import org.eclipse.jpt.core.resource.persistence.XmlJavaClassRef;
import org.eclipse.jpt.core.resource.persistence.XmlPersistence;
import org.eclipse.jpt.core.resource.persistence.XmlPersistenceUnit;
import org.eclipse.jst.common.project.facet.JavaFacetInstallDataModelProvider;
import org.eclipse.jst.j2ee.project.facet.J2EEModuleFacetInstallDataModelProvider;
import org.eclipse.jst.server.core.FacetUtil;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.text.edits.TextEdit;
import org.eclipse.wst.common.componentcore.ComponentCore;
import org.eclipse.wst.common.componentcore.datamodel.FacetProjectCreationDataModelProvider;
import org.eclipse.wst.common.componentcore.datamodel.properties.IFacetProjectCreationDataModelProperties;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;
import org.eclipse.wst.common.frameworks.datamodel.DataModelFactory;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.eclipse.wst.common.project.facet.core.runtime.IRuntime;

/**
 * All state is fixed at construction and read later by apply and convert: the compilation unit,
 * the selected AST node, its simple type name, the target runtime and the Java facet version.
 */
public class AddJPASupportProposal implements IJavaCompletionProposal{

	private final int fRelevance;
	private final ICompilationUnit fCompilationUnit;
	IJavaProject javaProject;
	private final ASTNode node;
	private final String typeName;
	private final IRuntime runtime;
	private final IProjectFacetVersion javaFacet;

	/**
	 * context must supply a compilation unit, since its Java project is read at once; runtime may
	 * be null, which apply treats as the error case.
	 */
	public AddJPASupportProposal(IInvocationContext context, int relevance, ASTNode selectedNode, String name, IRuntime runtime, IProjectFacetVersion javaFacet) {
		fRelevance= relevance;
		
		fCompilationUnit= context.getCompilationUnit();
		javaProject = fCompilationUnit.getJavaProject();
		
		node=selectedNode;
		typeName=name;
		this.runtime = runtime;
		this.javaFacet = javaFacet; 
	}
	
	public int getRelevance() {
		return fRelevance;
	}
	
	public String getAdditionalProposalInfo() {
		// FacetUtil.getRuntime maps the facet runtime back to its server runtime so its type id
		// can be compared; a null runtime or any other type id selects the second message.
		if (runtime != null && FacetUtil.getRuntime(runtime).getRuntimeType().getId().equals("com.ibm.ws.ast.st.runtime.v61")) //$NON-NLS-1$
			return JpaExtUiMessages.AddJPASupport_Addition_Info_WAS61;
		else
			return JpaExtUiMessages.AddJPASupport_Addition_Info_WAS70;
	}

	public String getDisplayString() {
		if (runtime != null && FacetUtil.getRuntime(runtime).getRuntimeType().getId().equals("com.ibm.ws.ast.st.runtime.v61")) //$NON-NLS-1$
			return JpaExtUiMessages.AddJPASupportWAS61;
		else
			return JpaExtUiMessages.AddJPASupportWAS70;
	}
	
	public Image getImage() {
		return JavaUI.getSharedImages().getImage(ISharedImages.IMG_OBJS_LIBRARY);
	}
	
	/**
	 * Running convert through IWorkspace.run groups all resource changes into one workspace
	 * operation, so change notifications are sent once at the end; a CoreException from it is
	 * logged, not rethrown.
	 */
	public void apply(final IDocument document) {
		if( runtime != null ) {
			try {
				IWorkspaceRunnable workspaceRunnable = new IWorkspaceRunnable(){
					public void run(IProgressMonitor monitor) throws CoreException{
						convert(document);
					}
				};
	
				ResourcesPlugin.getWorkspace().run(workspaceRunnable, 
						new NullProgressMonitor());
			} catch( CoreException e ) {
				JpaExtUiPlugin.getDefault().getLog().log(e.getStatus());
			}
		}
		else {
			// The dialog is queued on the display thread, and the project is left unchanged.
			Display.getDefault().asyncExec( new Runnable() {
				public void run() 
				{
					MessageDialog.openError(Display.getDefault().getActiveShell(), 
							JpaExtUiMessages.MissingRuntimeTitle, JpaExtUiMessages.MissingRuntimeMessage);
				}
			});
		}
	}
		
	/**
	 * The steps run in order: facet project creation, JPA facet install, runtime, platform and
	 * discovery settings, JPA model rebuild, the persistence.xml update, and the import edit. The
	 * later steps read the facets that the earlier steps install.
	 */
	private void convert(IDocument document) {
		IProject project=javaProject.getProject();
				
		// create java facet data model
		IDataModel jdm = DataModelFactory.createDataModel(new JavaFacetInstallDataModelProvider());
		// Properties are set by their string key names and are read by the facet install
		// providers.
		jdm.setProperty("IFacetDataModelProperties.FACET_PROJECT_NAME", javaProject.getProject().getName()); //$NON-NLS-1$
		jdm.setProperty("IFacetDataModelPropeties.FACET_VERSION", javaFacet); //$NON-NLS-1$

		// create util facet data model
		IDataModel udm = DataModelFactory.createDataModel( new J2EEModuleFacetInstallDataModelProvider(){
			protected int convertFacetVersionToJ2EEVersion(IProjectFacetVersion ver) {
				return 0;
			}
			// Default the facet id of this data model to the utility facet
			@Override
			public Object getDefaultProperty(String propertyName) {
				// Without this default the model would not name a facet; returning jst.utility
				// makes udm install the utility facet.
				if ("IFacetDataModelProperties.FACET_ID".equals(propertyName)) { //$NON-NLS-1$
					return "jst.utility"; //$NON-NLS-1$
				}
				return super.getDefaultProperty(propertyName);
			}});
		udm.setProperty("IFacetDataModelProperties.FACET_PROJECT_NAME",javaProject.getProject().getName()); //$NON-NLS-1$
		// The utility facet is set to version 1.0 and is kept out of any EAR.
		udm.setProperty("IFacetDataModelProperties.FACET_VERSION_STR", "1.0"); //$NON-NLS-1$ //$NON-NLS-2$
		udm.setProperty("IJ2EEFacetInstallDataModelProperties.ADD_TO_EAR", Boolean.FALSE); //$NON-NLS-1$

		// Both facet models go into one composite model for the same project, so a single execute
		// installs them together. A failure is logged as a warning, and the steps below still run.
		try {
			// create composite data model
			IDataModel dm =DataModelFactory.createDataModel(new FacetProjectCreationDataModelProvider());
			dm.setProperty("IFacetDataModelProperties.FACET_PROJECT_NAME", javaProject.getProject().getName()); //$NON-NLS-1$
			IFacetProjectCreationDataModelProperties.FacetDataModelMap map=(IFacetProjectCreationDataModelProperties.FacetDataModelMap) dm.getProperty(IFacetProjectCreationDataModelProperties.FACET_DM_MAP);
			map.add(jdm);
			map.add(udm);
			
			// run compsite facet operations
			dm.getDefaultOperation().execute(new NullProgressMonitor(), null);
		} catch (final Exception e) {
			final IStatus status = new Status(IStatus.WARNING, "com.ibm.jee.jpa.ui", IStatus.WARNING, "Cannot set the JPA support facet", e);  //$NON-NLS-1$//$NON-NLS-2$
			JpaExtUiPlugin.getDefault().getLog().log( status );
		}

		IFacetedProject facetProj = null;
		if (project.exists()) {
			try {
				// A null faceted project skips every remaining step, including the persistence.xml
				// update and the import.
				facetProj = ProjectFacetsManager.create(project);
				if (facetProj != null) {

					//Build set of actions to install facets in a single batch
					HashSet<IFacetedProject.Action> hs=new HashSet<IFacetedProject.Action>();

					//Add the jpt.jpa facet action if it is not installed, yet.
					if(!FacetHelper.hasFacet(project, "jpt.jpa")){ //$NON-NLS-1$
						// Only version 1.0 of jpt.jpa is installed, and only when the project
						// lacks that facet.
						IProjectFacetVersion version = ProjectFacetsManager.getProjectFacet("jpt.jpa").getVersion("1.0"); //$NON-NLS-1$ //$NON-NLS-2$
						IFacetedProject.Action action = new IFacetedProject.Action(IFacetedProject.Action.Type.INSTALL, version, null);
						hs.add(action);
					}
					// modify is called only when the set holds the JPA install action, so a
					// project that already has the facet is not modified.
					if ( !hs.isEmpty() ){
						facetProj.modify(hs, new NullProgressMonitor());
					}

					//If we have a main server runtime that was selected, set it on the project
					if( runtime != null && facetProj.getPrimaryRuntime() == null) {
						FacetHelper.setRuntime( facetProj, runtime);
					}
					
					// If the ddl generation bundle is installed, use the WebSphere JPA platform
					if( Platform.getBundle("com.ibm.jee.jpa.ddlgeneration") != null ) //$NON-NLS-1$
						JptCorePlugin.setJpaPlatformId(project,"webSpherePlatform"); //$NON-NLS-1$
					
					// Discovery is turned off, and the project is rebuilt so the JPA model
					// reflects the new facet and platform before addClassToPersistenceXml looks up
					// its files.
					JptCorePlugin.setDiscoverAnnotatedClasses(project, false);
					JpaModelManager.instance().rebuildJpaProject(project);
					
					// Automatically add the class to the peristence.xml, if it's an entity
					if( typeName.equalsIgnoreCase("Entity")){ //$NON-NLS-1$
						// The class name is the file name up to .java, matched case-insensitively.
						// For example, Customer.java in package p.q gives p.q.Customer, and in the
						// default package it gives just Customer.
						String className = fCompilationUnit.getElementName().substring (0, fCompilationUnit.getElementName().toLowerCase().indexOf(".java")); //$NON-NLS-1$
						String fullClassName = fCompilationUnit.getPackageDeclarations().length > 0 ? fCompilationUnit.getPackageDeclarations()[0].getElementName() + "." + className : className; //$NON-NLS-1$
						
						addClassToPersistenceXml(fullClassName);
						
					}
					// The import is added only when the project now has a primary runtime and the
					// jpt.jpa facet.
					if(facetProj.getPrimaryRuntime()!=null && FacetHelper.hasFacet(project,"jpt.jpa")){ //$NON-NLS-1$
						Name nameNode=null;
						if( node instanceof Name )
							nameNode=(Name)node;
						// Only a simple name gets an import, e.g. Entity becomes
						// javax.persistence.Entity; a qualified name already carries its package.
						if(nameNode!=null && nameNode.isSimpleName()){
							ImportRewrite importRewrite = CodeStyleConfiguration.createImportRewrite(fCompilationUnit, true);
				    		importRewrite.addImport("javax.persistence." + nameNode.getFullyQualifiedName()); //$NON-NLS-1$
				    		
				    		// The rewrite yields a TextEdit that is applied to the open editor
				    		// document, not saved to disk; a failure while applying it reaches the
				    		// generic catch below.
				    		TextEdit edit= importRewrite.rewriteImports(null);
				    		edit.apply(document);
						}
					}
				}
			} catch ( CoreException e ) {
				JpaExtUiPlugin.getDefault().getLog().log(e.getStatus());
			} catch (Exception ex) {
				final IStatus status = new Status(IStatus.WARNING, "com.ibm.jee.jpa.ui", IStatus.WARNING, "Configuration element has become invalid", ex);  //$NON-NLS-1$//$NON-NLS-2$
				JpaExtUiPlugin.getDefault().getLog().log( status );
			}
		}
	}

	/**
	 * There are two paths. An existing persistence.xml is edited through the JPA resource model
	 * and saved. Without one, a new file is written from the plug-in's bundled template.
	 */
	private void addClassToPersistenceXml(String className) throws CoreException, IOException{
		IProject proj=javaProject.getProject();
		JpaProject jpaProject = JpaModelManager.instance().getJpaProject(proj);
		
		JpaFile persistenceXmlFile = null;
		// Only the first file with persistence content is used; the loop breaks after one element.
		for( Iterator<JpaFile> iter=jpaProject.jpaFiles("org.eclipse.jpt.core.content.persistence");iter.hasNext(); ) { //$NON-NLS-1$
			persistenceXmlFile = (JpaFile) iter.next();
			// There can be only one persistence.xml resource. No need to loop.
			break;
		}
		
		
		if( persistenceXmlFile != null ) {
			PersistenceResourceModel persistenceResourceModel = (PersistenceResourceModel) persistenceXmlFile.getResourceModel();
			PersistenceResource persistenceResource;
			// A resource model of the wrong kind is reported as a CoreException, which convert
			// logs.
			try {
				persistenceResource = (PersistenceResource) persistenceResourceModel.getResource();
			} catch( ClassCastException e ){
				throw new CoreException(
						new Status(IStatus.ERROR, "com.ibm.jee.jpa.ui", "INVALID_PERSISTENCE_XML_CONTENT")); //$NON-NLS-1$ //$NON-NLS-2$
			}
			XmlPersistence persistence = (XmlPersistence) persistenceResource.getPersistence();
			// A missing persistence root leaves the file untouched.
			if( persistence != null ) {
				// Check if class is already added to persistence.xml:
				boolean classNameFound=false;
				// Every unit is searched for an exact, case-sensitive class name match; a hit
				// breaks both loops, so a duplicate entry is never added.
				for( Iterator<XmlPersistenceUnit> punits = persistence.getPersistenceUnits().iterator(); punits.hasNext(); ) {
					XmlPersistenceUnit pu = (XmlPersistenceUnit) punits.next();
					for( Iterator<XmlJavaClassRef> classes = pu.getClasses().iterator(); classes.hasNext(); ) {
						XmlJavaClassRef classref = classes.next();
						if( classref.getJavaClass().equals(className)) {
							classNameFound=true;
							break;
						}
					}
					if( classNameFound )
						break;
				}
				if( !classNameFound ) {
					// Need to change persistence.xml
					XmlPersistenceUnit punit = null;
					// The class goes into the first unit. If there are none, a new unit named
					// after the project is created and added.
					if( persistence.getPersistenceUnits().size() > 0 ) {
						// Use the first persistence unit:
						punit = (XmlPersistenceUnit) persistence.getPersistenceUnits().get(0);
					} else {
						// We don't have any persistence units. We need to create one:
						punit = PersistenceFactory.eINSTANCE.createXmlPersistenceUnit();
						punit.setName(proj.getName());
						
						persistence.getPersistenceUnits().add(punit);
					}
					XmlJavaClassRef classRef = PersistenceFactory.eINSTANCE.createXmlJavaClassRef();
					classRef.setJavaClass(className);
					punit.getClasses().add(classRef);
					
					// Saving the owning resource writes the updated persistence.xml.
					PersistenceResource resource = (PersistenceResource) persistence.eResource();
					resource.save(null);					
				}
			}
		} else {
			// No persistence.xml file. We need to create it.
			IVirtualComponent component = ComponentCore.createComponent(proj);
			// A component without a root folder gets no persistence.xml, and the method returns
			// quietly.
			if (component.getRootFolder() == null) {
				return;
			}
			IContainer rootFolder = component.getRootFolder().getUnderlyingFolder();
			IFile file = rootFolder.getFile(new Path("META-INF/persistence.xml")); //$NON-NLS-1$
			// The parent here is the META-INF folder under the root folder; it is created when
			// missing so the file can be created inside it.
			if ( ! file.getParent().exists() ) {
				((IFolder) file.getParent()).create(true, true, new NullProgressMonitor());
			}
			// An existing file is never overwritten.
			if( ! file.exists() ) {
				final URL entry = JpaExtUiPlugin.getDefault().getBundle().getEntry("data/persistence.xml"); //$NON-NLS-1$
				InputStream input = entry.openStream();
				try {
					int b;
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					// The template is copied one byte at a time until read returns -1 at end of
					// stream.
					while( (b=input.read())!=-1) {
						bytes.write(b);
					}
					String unitName = proj.getName();
					// The template is decoded as UTF-8 and used as a format string, with the
					// project name and then the class name as its arguments.
					String content = String.format(new String(bytes.toByteArray(),"UTF-8"),unitName, className);  //$NON-NLS-1$
					file.create( new ByteArrayInputStream(content.getBytes("UTF-8")), true, new NullProgressMonitor());  //$NON-NLS-1$
				} finally {
					// The template stream is closed even when formatting or file creation fails.
					input.close();
				}
			}
		}
		
	}
	
	/**
	 * No context information is shown for this proposal.
	 */
	public IContextInformation getContextInformation() {
		return null;
	}

	/**
	 * Returning null leaves the editor selection where it is after apply.
	 */
	public Point getSelection(IDocument document) {
		return null;
	}
}
