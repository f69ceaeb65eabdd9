/*
 * Wizard for a new item processor class, built only with a null model. It provides the item
 * processor data model provider and title, and registers one page built on the wizard's model.
 */
package com.ibm.jee.batch.ui.wizards;

import com.ibm.jee.batch.internal.operations.NewItemProcessorClassDataModelProvider;

import org.eclipse.wst.common.frameworks.datamodel.IDataModelProvider;

public class NewItemProcessorClassWizard extends NewBatchClassBaseWizard {

	public NewItemProcessorClassWizard() {
		super(null);
	}

	@Override
	protected String getTitle() {
		return Messages.NEW_ITEM_PROCESSOR_CLASS_WIZARD_TITLE;
	}

	@Override
	protected IDataModelProvider getDefaultProvider() {
		return new NewItemProcessorClassDataModelProvider();
	}

	@Override
	protected void doAddPages() {
		addPage(new NewItemProcessorClassWizardPage(getDataModel(), "pageOne")); //$NON-NLS-1$
	}

}
