/*
 * Page of the item write listener wizard; it hands its localized title to the base page and names
 * javax.batch.api.chunk.listener.ItemWriteListener as the batch artifact interface.
 */
package com.ibm.jee.batch.ui.wizards;

import org.eclipse.wst.common.frameworks.datamodel.IDataModel;

public class NewItemWriteListenerClassWizardPage extends NewBatchClassBaseWizardPage {

	public NewItemWriteListenerClassWizardPage(IDataModel model, String pageName) {
		super(model, pageName, Messages.NEW_ITEM_WRITE_LISTENER_CLASS_WIZARD_PAGE_TITLE);
	}

	@Override
	protected Object getBatchArtifactInterface() {
		return "javax.batch.api.chunk.listener.ItemWriteListener"; //$NON-NLS-1$
	}

}
