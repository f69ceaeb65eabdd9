/*
 * Wizard for a new item reader class, built only with a null model. It gives the item reader data
 * model provider and title, and adds one page over the wizard's data model.
 */
package com.ibm.jee.batch.ui.wizards;

import com.ibm.jee.batch.internal.operations.NewItemReaderClassDataModelProvider;

import org.eclipse.wst.common.frameworks.datamodel.IDataModelProvider;

public class NewItemReaderClassWizard extends NewBatchClassBaseWizard {

	public NewItemReaderClassWizard() {
		super(null);
	}
	
	@Override
	protected String getTitle() {
		return Messages.NEW_ITEM_READER_CLASS_WIZARD_TITLE;
	}

	@Override
	protected IDataModelProvider getDefaultProvider() {
		return new NewItemReaderClassDataModelProvider();
	}

	@Override
	protected void doAddPages() {
		addPage(new NewItemReaderClassWizardPage(getDataModel(), "pageOne")); //$NON-NLS-1$
	}

}
