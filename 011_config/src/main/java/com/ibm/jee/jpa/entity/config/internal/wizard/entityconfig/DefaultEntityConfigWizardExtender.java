package com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig;

import com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.datamodel.DefaultEntityConfigDataModelProviderDelegate;
import com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.DefaultEntityConfigWizardUIProvider;
import com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.validateEdit.DefaultEntityConfigValidateEditFileProvider;
import com.ibm.jee.jpa.entity.config.wizard.base.datamodel.IJpaDataModelProviderDelegate;
import com.ibm.jee.jpa.entity.config.wizard.base.extender.AbstractJpaWizardExtender;
import com.ibm.jee.jpa.entity.config.wizard.base.ui.IJpaWizardUIProvider;
import com.ibm.jee.jpa.entity.config.wizard.base.validateEdit.IJpaWizardValidateEditFileProvider;

/**
 * The default JPA Entity Configuration Wizard implementation.
 * 
 * This extender class acts as a plugin hook for 3rd party JPA 2
 * providers who wish to add custom fields, UI and/or logic to
 * this wizard.
 */
public class DefaultEntityConfigWizardExtender extends AbstractJpaWizardExtender {
	/**
	 * @inheritDoc
	 */
	@Override
	public IJpaDataModelProviderDelegate getProviderDelegate(){
		return new DefaultEntityConfigDataModelProviderDelegate();
	}
	
	/**
	 * @inheritDoc
	 */
	@Override
	public IJpaWizardUIProvider getUIProvider(){
		return new DefaultEntityConfigWizardUIProvider();
	}
	
	/**
	 * @inheritDoc
	 */
	@Override
	public IJpaWizardValidateEditFileProvider getValidateEditResourceProvider(){
		return new DefaultEntityConfigValidateEditFileProvider();
	}
}
