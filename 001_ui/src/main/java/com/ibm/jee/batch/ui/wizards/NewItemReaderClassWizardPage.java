/*
 * Page of the item reader wizard; it passes its title to the base page and reports
 * javax.batch.api.chunk.ItemReader as the artifact interface.
 */
package com.ibm.jee.batch.ui.wizards;

import org.eclipse.wst.common.frameworks.datamodel.IDataModel;

public class NewItemReaderClassWizardPage extends NewBatchClassBaseWizardPage {

	public NewItemReaderClassWizardPage(IDataModel model, String pageName) {
		super(model, pageName, Messages.NEW_ITEM_READER_CLASS_WIZARD_PAGE_TITLE);
	}

	@Override
	protected Object getBatchArtifactInterface() {
		return "javax.batch.api.chunk.ItemReader"; //$NON-NLS-1$
	}
}
