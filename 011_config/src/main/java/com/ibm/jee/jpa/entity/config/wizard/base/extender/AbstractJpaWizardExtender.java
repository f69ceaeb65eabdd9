package com.ibm.jee.jpa.entity.config.wizard.base.extender;

import com.ibm.jee.jpa.entity.config.wizard.base.datamodel.AbstractJpaDataModelProviderDelegate;
import com.ibm.jee.jpa.entity.config.wizard.base.datamodel.IJpaDataModelProviderDelegate;
import com.ibm.jee.jpa.entity.config.wizard.base.ui.AbstractJpaWizardUIProvider;
import com.ibm.jee.jpa.entity.config.wizard.base.ui.IJpaWizardUIProvider;
import com.ibm.jee.jpa.entity.config.wizard.base.validateEdit.AbstractJpaWizardValidateEditFileProvider;
import com.ibm.jee.jpa.entity.config.wizard.base.validateEdit.IJpaWizardValidateEditFileProvider;

/**
 * An abstract implementation of the IJpaWizardExtender to ease implementation of extenders.
 * 
 * Subclasses should override {@link #getProviderDelegate()}, {@link #getUIProvider()}, and
 * {@link #getValidateEditResourceProvider()} if they actually have a need to specify any of these,
 * otherwise there is really very little point in extending this.
 */
public class AbstractJpaWizardExtender implements IJpaWizardExtender 
{
	public IJpaDataModelProviderDelegate getProviderDelegate() 
	{
		return new AbstractJpaDataModelProviderDelegate() {};
	}

	public IJpaWizardUIProvider getUIProvider() 
	{
		return new AbstractJpaWizardUIProvider() 
		{
			protected void doInit() {}
		};
	}

	public IJpaWizardValidateEditFileProvider getValidateEditResourceProvider() 
	{
		return new AbstractJpaWizardValidateEditFileProvider() {};
	}
}
