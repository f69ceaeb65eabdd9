/*
 * Page of the item writer wizard; it passes its title to the base page and reports
 * javax.batch.api.chunk.ItemWriter as the artifact interface.
 */
package com.ibm.jee.batch.ui.wizards;

import org.eclipse.wst.common.frameworks.datamodel.IDataModel;

public class NewItemWriterClassWizardPage extends NewBatchClassBaseWizardPage {

	public NewItemWriterClassWizardPage(IDataModel model, String pageName) {
		super(model, pageName, Messages.NEW_ITEM_WRITER_CLASS_WIZARD_PAGE_TITLE);
	}

	@Override
	protected Object getBatchArtifactInterface() {
		return "javax.batch.api.chunk.ItemWriter"; //$NON-NLS-1$
	}

}
