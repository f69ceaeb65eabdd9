/*
 * Wizard for a new item read listener class. It supplies the matching data model provider and
 * title. Its single page, named pageOne, is created from getDataModel, so page and wizard share
 * one model.
 */
package com.ibm.jee.batch.ui.wizards;

import com.ibm.jee.batch.internal.operations.NewItemReadListenerClassDataModelProvider;

import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.frameworks.datamodel.IDataModelProvider;

public class NewItemReadListenerClassWizard extends NewBatchClassBaseWizard {

	public NewItemReadListenerClassWizard(IDataModel model) {
		super(model);
	}
	
	/**
	 * Passes a null model; the other constructor takes a caller-supplied model.
	 */
	public NewItemReadListenerClassWizard() {
		super(null);
	}
	
	protected IDataModelProvider getDefaultProvider() {
		return new NewItemReadListenerClassDataModelProvider();
	}

	protected String getTitle() {
		return Messages.NEW_ITEM_READ_LISTENER_CLASS_WIZARD_TITLE;
	}

	public void doAddPages() {
		NewItemReadListenerClassWizardPage page1 = new NewItemReadListenerClassWizardPage(this.getDataModel(), "pageOne"); //$NON-NLS-1$
		addPage(page1);
	}
}
