/*
 * Page of the item process listener wizard; it hands its title to the base page and names
 * javax.batch.api.chunk.listener.ItemProcessListener as the batch artifact interface.
 */
package com.ibm.jee.batch.ui.wizards;

import org.eclipse.wst.common.frameworks.datamodel.IDataModel;

public class NewItemProcessListenerClassWizardPage extends NewBatchClassBaseWizardPage {

	public NewItemProcessListenerClassWizardPage(IDataModel model, String pageName) {
		super(model, pageName, Messages.NEW_ITEM_PROCESS_LISTENER_CLASS_WIZARD_PAGE_TITLE);
	}
	
	@Override
	protected Object getBatchArtifactInterface() {
		return "javax.batch.api.chunk.listener.ItemProcessListener"; //$NON-NLS-1$
	}
	
}
