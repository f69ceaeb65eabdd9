/*
 * Wizard for creating a new SkipReadListener class: it adds one page built over the wizard's data
 * model and takes its title from Messages.
 */
package com.ibm.jee.batch.ui.wizards;

import com.ibm.jee.batch.internal.operations.NewSkipReadListenerClassDataModelProvider;

import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.frameworks.datamodel.IDataModelProvider;

public class NewSkipReadListenerClassWizard extends NewBatchClassBaseWizard{

	/**
	 * Hands the caller's data model straight to the base class.
	 */
	public NewSkipReadListenerClassWizard(IDataModel dataModel) {
		super(dataModel);	
	}
	
	/**
	 * Passes null to the base class in place of a data model.
	 */
	public NewSkipReadListenerClassWizard() {
		super(null);	
	}
	
	/**
	 * Returns a newly created skip read listener data model provider on every call.
	 */
	protected IDataModelProvider getDefaultProvider() {
        return new NewSkipReadListenerClassDataModelProvider();
    }

	@Override
    protected String getTitle() {
        return Messages.NEW_SKIP_READ_LISTENER_CLASS_WIZARD_TITLE;
    }

	/**
	 * Creates the one page, named "pageOne", over the model from getDataModel(), and adds it.
	 */
	public void doAddPages() {
		NewSkipReadListenerClassWizardPage page = new NewSkipReadListenerClassWizardPage(this.getDataModel(), "pageOne"); //$NON-NLS-1$
        this.addPage(page);
	}
	
}
