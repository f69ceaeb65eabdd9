/*
 * Page of the item read listener wizard; it hands its title to the base page and names
 * javax.batch.api.chunk.listener.ItemReadListener as the batch artifact interface.
 */
package com.ibm.jee.batch.ui.wizards;

import org.eclipse.wst.common.frameworks.datamodel.IDataModel;

public class NewItemReadListenerClassWizardPage extends NewBatchClassBaseWizardPage {

	public NewItemReadListenerClassWizardPage(IDataModel model, String pageName) {
		super(model, pageName, Messages.NEW_ITEM_READ_LISTENER_CLASS_WIZARD_PAGE_TITLE);
	}
	
	@Override
	protected Object getBatchArtifactInterface() {
		return "javax.batch.api.chunk.listener.ItemReadListener"; //$NON-NLS-1$
	}
	
}
