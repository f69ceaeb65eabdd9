/*
 * Wizard for a new item process listener class. It supplies the matching data model provider and
 * title. Its one page is created from getDataModel, so page and wizard edit the same model.
 */
package com.ibm.jee.batch.ui.wizards;

import com.ibm.jee.batch.internal.operations.NewItemProcessListenerClassDataModelProvider;

import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.frameworks.datamodel.IDataModelProvider;

public class NewItemProcessListenerClassWizard extends NewBatchClassBaseWizard {

	public NewItemProcessListenerClassWizard(IDataModel model) {
		super(model);
	}
	
	/**
	 * Passes a null model; the other constructor takes a model from the caller instead.
	 */
	public NewItemProcessListenerClassWizard() {
		super(null);
	}
	
	protected IDataModelProvider getDefaultProvider() {
		return new NewItemProcessListenerClassDataModelProvider();
	}

	protected String getTitle() {
		return Messages.NEW_ITEM_PROCESS_LISTENER_CLASS_WIZARD_TITLE;
	}

	public void doAddPages() {
		NewItemProcessListenerClassWizardPage page1 = new NewItemProcessListenerClassWizardPage(this.getDataModel(), "pageOne"); //$NON-NLS-1$
		addPage(page1);
	}
}
