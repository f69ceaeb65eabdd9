package com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig;

import com.ibm.jee.jpa.entity.config.internal.nls.Messages;
import com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.page.EntityOptionsPage;
import com.ibm.jee.jpa.entity.config.wizard.base.AbstractJpaSlickUIOptionsWizard;
import com.ibm.jee.jpa.entity.config.wizard.base.datamodel.JpaBaseDataModelProvider;
import com.ibm.jee.jpa.entity.config.wizard.base.ui.TaskControlDescriptor;
import com.ibm.jee.jpa.entity.config.wizard.base.ui.TasksContentProvider;
import com.ibm.jee.jpa.entity.config.wizard.entityconfig.IJpaEntityConfigWizard;

import org.eclipse.core.resources.IProject;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.frameworks.datamodel.IDataModelProvider;

/**
 * The JPA Entity Classes Configurations Data Model Wizard
 * 
 * This is the only Class that should be associated to the wizard
 * association.  All other classes are pulled from the Extensions.  
 * 
 * Classes: 
 * - Datamodel
 * - Extender
 * - UI Provider
 * - Validate File Provider
 * 
 */
public class JpaEntityConfigWizard extends AbstractJpaSlickUIOptionsWizard
			implements IJpaEntityConfigWizard {
	
	/**
	 * Creates the wizard for the given project and data model.
	 * 
	 * @param project IProject
	 * @param model IDataModel
	 */
	public JpaEntityConfigWizard(IProject project, IDataModel model){
		super(project, model, Messages._UI_Configure_Entities_Title);
		
		EntityOptionsPage optionsPage = (EntityOptionsPage)getPageFromProvider("com.ibm.jee.jpa.entity.config.optionsPage");
		if(optionsPage != null){
			optionsPage.setTaskContentProvider(new TasksContentProvider(getDescriptors()));
		}
	}
	
	/**
	 * @inheritDoc
	 */
	protected IDataModelProvider getDefaultProvider(){
		return new JpaBaseDataModelProvider(project, JPA_ENTITY_CONFIG_WIZARD_CLASS);
	}
	
	/**
	 * @inheritDoc
	 */
	public void setOptionsTaskSelected(String task){
		EntityOptionsPage optionsPage = (EntityOptionsPage)getPageFromProvider("com.ibm.jee.jpa.entity.config.optionsPage");
		TaskControlDescriptor descriptor = getDescriptor(task);
		if(optionsPage != null && descriptor != null){
			optionsPage.setTaskSelected(descriptor);
		}
	}
}
