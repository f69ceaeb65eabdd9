/*
 * Opens the JPA entity configuration wizard for a project and entity selection supplied by
 * subclasses. The priming operation installs the JPA facet if needed. It then fills the shared
 * data model with the project, the active workbench part, the classpath flag, all project
 * entities, and the caller's selection mapped onto those entities. validateEdit asks the wizard
 * which files it needs and checks write access, and getDialog wraps the same cached wizard in a
 * dialog. The model, provider and wizard are created lazily, shared by these steps and cleared in
 * doCleanup, so each launch builds them anew. After launch returns, each selected entity is
 * refreshed.
 */
package com.ibm.jee.jpa.entity.config.internal.launcher;

import com.ibm.jee.jpa.entity.config.internal.JpaEntityConfigPlugin;
import com.ibm.jee.jpa.entity.config.internal.nls.Messages;
import com.ibm.jee.jpa.entity.config.internal.util.InternalJpaProjectUtil;
import com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.JpaEntityConfigWizard;
import com.ibm.jee.jpa.entity.config.model.IJpaEntity;
import com.ibm.jee.jpa.entity.config.util.JpaSearchUtil;
import com.ibm.jee.jpa.entity.config.wizard.base.datamodel.JpaBaseDataModelProvider;
import com.ibm.jee.jpa.entity.config.wizard.base.ui.JpaWizardDialog;
import com.ibm.jee.jpa.entity.config.wizard.entityconfig.IJpaEntityConfigWizard;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.wst.common.frameworks.datamodel.DataModelFactory;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;

public abstract class AbstractEntityConfigWizardLauncher extends AbstractDialogLauncher {
	
	/** The data model used by the wizard */
	protected IDataModel model;
	
	/** The data model provider that provides options to the wizard's data model */
	protected JpaBaseDataModelProvider provider;
	
	/** The wizard that will be launched in the dialog */
	protected JpaEntityConfigWizard wizard;
	
	@Override
	protected void doCleanup() {
		// Clearing these makes the next launch build a new provider, model and wizard. Settings
		// made through setOptionsTaskSelected, setOptionsTaskVisible or setPageVisible last only
		// until this runs.
		wizard = null;
		model = null;
		provider = null;
	}

	@Override
	protected Dialog getDialog() {
		// The dialog gets a fixed size of 600 by 700 and reuses the cached wizard.
		return new JpaWizardDialog(Display.getDefault().getActiveShell(),
				getWizard(), new Point(600, 700));
	}

	protected IDataModel getModel() {
		if (model == null) {
			model = DataModelFactory.createDataModel(getProvider());
		}
		
		// Set on every call, so even a cached model follows the current getProject result.
		model.setProperty("IJpaEntityConfigDataModelProperties.selectedProject", getProject()); //$NON-NLS-1$
		
		return model;
	}

	@Override
	protected IRunnableWithProgress getPrimeDataModelOperation() {
		IRunnableWithProgress runnable = new IRunnableWithProgress(){
			@Override
			public void run(IProgressMonitor monitor)
					throws InvocationTargetException, InterruptedException {
				// Five units in total: 1 at the start, 1 after the facet step, 2 after setting the
				// project and 1 after the selections. If the project is null or the facet step
				// returns false, only 1 unit is reported and the model is left unprimed.
				monitor.beginTask(Messages._Message_Loading_Entities, 5);
				monitor.worked(1);
				IProject project = getProject();
				if (project != null) {
					if (InternalJpaProjectUtil.installJpaFacetIfNeeded(project, monitor)) {
						monitor.worked(1);
						
						getModel().setProperty("IJpaEntityConfigDataModelProperties.selectedProject", project); //$NON-NLS-1$
						monitor.worked(2);
						IWorkbench workbench = JpaEntityConfigPlugin.getDefault().getWorkbench();
						if (workbench != null) {
							IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
							// Records the active part of the active page in the active workbench
							// window.
							getModel().setProperty("IJpaEntityConfigDataModelProperties.targetPart", window.getActivePage().getActivePart()); //$NON-NLS-1$
						}
						
						getModel().setBooleanProperty("IJpaEntityConfigDataModelProperties.showAllInClasspath", showAllEntitiesInClassPath()); //$NON-NLS-1$
						
						// Populate the list of all persistent entities for modification
						List<IJpaEntity> allEntities = JpaSearchUtil.getEntitiesInProject(project, true);
						getModel().setProperty("IJpaEntityConfigDataModelProperties.availableSelections", allEntities); //$NON-NLS-1$
						List<IJpaEntity> selectedEntities= getSelectedEntities();
						List<IJpaEntity> newSelectedEntities = new ArrayList<IJpaEntity>();
						// Matches each selected entity to the equal entity in the fresh list and
						// copies its properties onto that instance. That instance is what gets
						// selected, so the wizard works on objects from availableSelections. A
						// selected entity with no equal match is dropped. If two equal entries
						// exist in allEntities, both are added.
						for (IJpaEntity entity : selectedEntities) {
							for (IJpaEntity availableEntity : allEntities) {
								if (availableEntity.equals(entity)) {
									Set<String> propertyNames = entity.getPropertyNames();
									for (String propertyName : propertyNames) {
										Object property = entity.getProperty(propertyName);
										availableEntity.setProperty(propertyName, property);
									}
									newSelectedEntities.add(availableEntity);
								}
							}
						}
						selectedEntities = newSelectedEntities;
						
						// Set the selected entities on the data model
						getModel().setProperty("IJpaEntityConfigDataModelProperties.userSelections", selectedEntities.toArray(new IJpaEntity[selectedEntities.size()])); //$NON-NLS-1$
						monitor.worked(1);
					}
				}
				monitor.done();
			}};
		return runnable;
	}
	
	protected abstract IProject getProject();

	private JpaBaseDataModelProvider getProvider() {
		if (provider == null) {
			provider = new JpaBaseDataModelProvider(getProject(), IJpaEntityConfigWizard.JPA_ENTITY_CONFIG_WIZARD_CLASS);
		}
		return provider;
	}

	protected abstract List<IJpaEntity> getSelectedEntities();

	private JpaEntityConfigWizard getWizard() {
		if (wizard == null) {
			wizard = new JpaEntityConfigWizard(getProject(), getModel());
		}
		
		return wizard;
	}
	
	@Override
	public int launch() {
		// The refresh below runs whatever the result, including cancel or a failed check.
		int result = super.launch();
		
		// Refresh the entity models
		for (IJpaEntity entity : getSelectedEntities()) {
			entity.refresh();
		}
		
		return result;
	}
	
	/**
	 * These create the wizard if needed, so callers can shape it before launch. doCleanup discards
	 * the wizard afterwards.
	 */
	public void setOptionsTaskSelected(String task) {
		getWizard().setOptionsTaskSelected(task);
	}
	
	public void setOptionsTaskVisible(String task, boolean visible) {
		getWizard().setOptionsTaskVisible(task, visible);
	}
	
	public void setPageVisible(String page, boolean visible) {
		getWizard().setPageVisible(page, visible);
	}

	protected abstract boolean showAllEntitiesInClassPath();
	
	@Override
	protected IStatus validateEdit() {
		
        // The wizard decides which files need write access. Creating it here also creates the
        // model and provider before getDialog runs.
        List<IFile> validateEditResources = getWizard().getValidateEditResources();
        if (validateEditResources.isEmpty() == false) {
            IStatus status = JpaEntityConfigPlugin.handleValidateEdit(validateEditResources.toArray(new IFile[validateEditResources.size()]));
            if (status.isOK() == false) {
            	// Sorting by OS path string before listing gives a stable message order. A null
            	// entry compares equal to any file.
            	Collections.sort(validateEditResources, new Comparator<IFile>() {
					@Override
					public int compare(IFile file1, IFile file2) {
						if (file1 == null || file2 == null) {
							return 0;
						}
						return file1.getFullPath().toOSString().compareTo(file2.getFullPath().toOSString());
					}});
                // Each path goes on its own line in the message, e.g. "\n" + path1 + "\n" + path2.
                String fileList = ""; //$NON-NLS-1$
                for (IFile file : validateEditResources) {
                    fileList += "\n" + file.getFullPath().toString(); //$NON-NLS-1$
                }
                
                return new Status(IStatus.ERROR, "com.ibm.jee.jpa.entity.config", //$NON-NLS-1$
                        NLS.bind(Messages.AbstractEntityConfigWizardLauncher_RequiredWriteAccess, fileList));
            }
        }
        
		return super.validateEdit();
	}

}
