package com.ibm.jee.jpa.entity.config.wizard.base.extender;

import com.ibm.jee.jpa.entity.config.wizard.base.datamodel.IJpaDataModelProviderDelegate;
import com.ibm.jee.jpa.entity.config.wizard.base.ui.IJpaWizardUIProvider;
import com.ibm.jee.jpa.entity.config.wizard.base.validateEdit.IJpaWizardValidateEditFileProvider;

/**
 * This is a placeholder extension point interface which contains all the necessary details to extend
 * a JPA entity config wizard.  This is the class which is referenced in the plugins extension point
 * attribute 'class'.  This is the primary extension point as well, it merely has the methods which
 * delegate out to further delegates so that the functionality is broken up into the appropriate
 * classes but all the data from one extension point.
 */
public interface IJpaWizardExtender 
{	
	public IJpaDataModelProviderDelegate getProviderDelegate();
	public IJpaWizardUIProvider getUIProvider();
	public IJpaWizardValidateEditFileProvider getValidateEditResourceProvider();
}
