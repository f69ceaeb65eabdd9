/*
 * Abstract base for wizards that create batch artifact classes through a WST data model. canFinish
 * follows the model's validity. Once finish has run, postPerformFinish records the identifier the
 * new class will be referenced by, chosen from model flags, then looks up the created type and, if
 * the model asks, opens its file in an editor. Callers read that identifier through
 * getCreatedClassId and can preset the project name property through setProjectName.
 */
package com.ibm.jee.batch.ui.wizards;

import com.ibm.jee.batch.ui.BatchUIPlugin;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jst.j2ee.internal.plugin.J2EEEditorUtility;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.frameworks.internal.datamodel.ui.DataModelWizard;

/**
 * Base class for new Batch artifact wizards</BR>
 * This is an abstract wizard class for creating artifacts for a Batch application
 * 
 */
@SuppressWarnings("restriction")
public abstract class NewBatchClassBaseWizard extends DataModelWizard implements INewWizard {

	protected static final String PAGE_ONE = "pageOne"; //$NON-NLS-1$
	/**
	 * This starts empty and stays empty unless postPerformFinish finds one of the three identifier
	 * flags set.
	 */
	private String createdClassId ="";
	/**
	 * A convenience constructor for subclasses to provide their own data model.
	 * 
	 * @param theDataModel The data model for this wizard
	 */
	public NewBatchClassBaseWizard(IDataModel theDataModel) {
		super(theDataModel);
		// getTitle and getImage are overridable and run inside this constructor, before a
		// subclass's own field initializers, so overrides must not depend on subclass fields.
		this.setWindowTitle(getTitle());
		setDefaultPageImageDescriptor(getImage());
	}

	public NewBatchClassBaseWizard()
	{
		// This constructor sets neither the window title nor the page image.
		super();
	}

	protected abstract String getTitle();

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		// The workbench and selection are not used here; subclasses that need the selection can
		// call getCurrentSelection.
		this.getDataModel();
	}

	/**
	 * Retrieve the current project explorer selection
	 */
	protected IStructuredSelection getCurrentSelection() {
		BatchUIPlugin plugin = BatchUIPlugin.getDefault();
		IWorkbench wb = plugin.getWorkbench();
		IWorkbenchWindow window = wb.getActiveWorkbenchWindow();
		// The method returns null when there is no active window or when the selection is not
		// structured.
		if (window != null) {
			ISelection selection = window.getSelectionService().getSelection();
			if (selection instanceof IStructuredSelection) {
				return (IStructuredSelection) selection;
			}
		}
		return null;
	}

	@Override
	public boolean canFinish()
	{
		IDataModel model = getDataModel();
		if(model.isValid())
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	@Override
	protected void postPerformFinish() throws InvocationTargetException {
		try {
			// The identifier is picked by priority: CDI_NAME, then BATCH_ID, then the qualified
			// class name. A model with both USE_CDI and ADD_TO_BATCH_XML set records the CDI name.
			if (getDataModel().getBooleanProperty("NewBatchClassDataModel.USE_CDI")) {
				this.createdClassId = getDataModel().getStringProperty("NewBatchClassDataModel.CDI_NAME");
			}else if (getDataModel().getBooleanProperty("NewBatchClassDataModel.ADD_TO_BATCH_XML")) {
				this.createdClassId = getDataModel().getStringProperty("NewBatchClassDataModel.BATCH_ID");
			} else if(getDataModel().getBooleanProperty("NewBatchClassDataModel.USE_FQ_NAME")) {
				this.createdClassId = getDataModel().getStringProperty("NewJavaClassDataModel.QUALIFIED_CLASS_NAME");
			}
			String className = getDataModel().getStringProperty("NewJavaClassDataModel.QUALIFIED_CLASS_NAME");
			IProject project = (IProject)getDataModel().getProperty("NewJavaClassDataModel.PROJECT");
			IJavaProject javaProject = J2EEEditorUtility.getJavaProject(project);
			// findType returns null when the class is not found, and then no editor opens.
			IType type = javaProject.findType(className);		
			IFile file = null;			
			if(type!=null){
				file = (IFile) type.getResource();
			} 
			// Open the created Java file in the editor
			if(file!=null){
				openEditor(file);
			}
		} catch (JavaModelException e) {
		}
	}

	private void openEditor(final IFile file) {

		if(getDataModel().getBooleanProperty("NewJavaClassDataModel.OPEN_IN_EDITOR") && file != null) {
			// asyncExec queues the editor opening on the display's UI thread and returns at once,
			// so the page opens after the current finish handling completes.
			getShell().getDisplay().asyncExec(new Runnable() {
				@Override
				public void run() {
					try {    
						IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
						IDE.openEditor(page, file, true);   
					} catch (PartInitException e) {
					}
				}
			});
		}		
	}

	protected ImageDescriptor getImage()
	{
		return BatchUIPlugin.getImageDescriptor("icons/wizban/newclass_wiz.gif");
	}


	public String getCreatedClassId(){
		return this.createdClassId;
	}
	
	public void setProjectName(String projectName) {
		IDataModel dm = this.getDataModel();
		dm.setStringProperty("IArtifactEditOperationDataModelProperties.COMPONENT_NAME", projectName);
	}	
}
