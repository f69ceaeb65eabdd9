/*
 * Wizard for a new item write listener class. It supplies the matching data model provider and
 * title. Its one page is created from getDataModel, so the page and the wizard edit the same
 * model.
 */
package com.ibm.jee.batch.ui.wizards;

import com.ibm.jee.batch.internal.operations.NewItemWriteListenerClassDataModelProvider;

import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.frameworks.datamodel.IDataModelProvider;

public class NewItemWriteListenerClassWizard extends NewBatchClassBaseWizard {

	public NewItemWriteListenerClassWizard(IDataModel model) {
		super(model);
	}

	/**
	 * Passes a null model; the other constructor takes a model from the caller.
	 */
	public NewItemWriteListenerClassWizard() {
		super(null);
	}

	protected IDataModelProvider getDefaultProvider() {
		return new NewItemWriteListenerClassDataModelProvider();
	}

	protected String getTitle() {
		return Messages.NEW_ITEM_WRITE_LISTENER_CLASS_WIZARD_TITLE;
	}

	public void doAddPages() {
		NewItemWriteListenerClassWizardPage page1 = new NewItemWriteListenerClassWizardPage(this.getDataModel(),
				"pageOne"); //$NON-NLS-1$
		addPage(page1);
	}

}
