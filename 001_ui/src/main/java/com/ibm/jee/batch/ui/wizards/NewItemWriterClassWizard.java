/*
 * Wizard for a new item writer class, built only with a null model. It provides the item writer
 * data model provider and title, and registers one page built on the wizard's model.
 */
package com.ibm.jee.batch.ui.wizards;

import com.ibm.jee.batch.internal.operations.NewItemWriterClassDataModelProvider;

import org.eclipse.wst.common.frameworks.datamodel.IDataModelProvider;

public class NewItemWriterClassWizard extends NewBatchClassBaseWizard {

	public NewItemWriterClassWizard() {
		super(null);
	}

	@Override
	protected String getTitle() {
		return Messages.NEW_ITEM_WRITER_CLASS_WIZARD_TITLE;
	}

	@Override
	protected IDataModelProvider getDefaultProvider() {
		return new NewItemWriterClassDataModelProvider();
	}

	@Override
	protected void doAddPages() {
		addPage(new NewItemWriterClassWizardPage(getDataModel(), "pageOne")); //$NON-NLS-1$

	}

}
