/*
 * Page of the item processor wizard; it passes its title to the base page and reports
 * javax.batch.api.chunk.ItemProcessor as the artifact interface.
 */
package com.ibm.jee.batch.ui.wizards;

import org.eclipse.wst.common.frameworks.datamodel.IDataModel;

public class NewItemProcessorClassWizardPage extends NewBatchClassBaseWizardPage {

	public NewItemProcessorClassWizardPage(IDataModel model, String pageName) {
		super(model, pageName, Messages.NEW_ITEM_PROCESSOR_CLASS_WIZARD_PAGE_TITLE);
	}

	@Override
	protected Object getBatchArtifactInterface() {
		return "javax.batch.api.chunk.ItemProcessor"; //$NON-NLS-1$
	}
}
