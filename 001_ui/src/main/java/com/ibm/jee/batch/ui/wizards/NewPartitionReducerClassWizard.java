/*
 * Wizard for creating a new PartitionReducer class: it shows one page built over the wizard's data
 * model, with its title from Messages.
 */
package com.ibm.jee.batch.ui.wizards;

import com.ibm.jee.batch.internal.operations.NewPartitionReducerClassDataModelProvider;

import org.eclipse.wst.common.frameworks.datamodel.IDataModelProvider;

public class NewPartitionReducerClassWizard extends NewBatchClassBaseWizard {
	
	/**
	 * Hands null to the base class in place of a data model, since this class has no constructor
	 * that accepts one.
	 */
	public NewPartitionReducerClassWizard() {
		super(null);
	}
	
	@Override
    protected String getTitle() {
        return Messages.NEW_PARTITION_REDUCER_WIZARD_TITLE;
    }
	
	/**
	 * Returns a newly created partition reducer data model provider on every call.
	 */
	protected IDataModelProvider getDefaultProvider() {
        return new NewPartitionReducerClassDataModelProvider();
    }
	
	/**
	 * Adds the only page, named "pageOne", giving it the model that getDataModel() returns.
	 */
	protected void doAddPages() {
		this.addPage(new NewPartitionReducerClassWizardPage(getDataModel(), "pageOne")); //$NON-NLS-1$  
	}

}
