/*
 * Wizard for creating a new SkipWriteListener class: it adds one page built over the wizard's data
 * model and takes its title from Messages.
 */
package com.ibm.jee.batch.ui.wizards;

import com.ibm.jee.batch.internal.operations.NewSkipWriteListenerClassDataModelProvider;

import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.frameworks.datamodel.IDataModelProvider;

public class NewSkipWriteListenerClassWizard extends NewBatchClassBaseWizard{

	/**
	 * Hands the caller's data model straight to the base class.
	 */
	public NewSkipWriteListenerClassWizard(IDataModel dataModel) {
		super(dataModel);	
	}
	
	/**
	 * Passes null to the base class in place of a data model.
	 */
	public NewSkipWriteListenerClassWizard() {
		super(null);	
	}
	
	/**
	 * Returns a newly created skip write listener data model provider on every call.
	 */
	protected IDataModelProvider getDefaultProvider() {
        return new NewSkipWriteListenerClassDataModelProvider();
    }

	@Override
    protected String getTitle() {
        return Messages.NEW_SKIP_WRITE_LISTENER_CLASS_WIZARD_TITLE;
    }

	/**
	 * Creates the one page, named "pageOne", over the model from getDataModel(), and adds it.
	 */
	public void doAddPages() {
		NewSkipWriteListenerClassWizardPage page = new NewSkipWriteListenerClassWizardPage(this.getDataModel(), "pageOne"); //$NON-NLS-1$
        this.addPage(page);
	}	
}
