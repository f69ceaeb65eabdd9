/*
 * Wizard page for a new class implementing the chunk RetryReadListener interface, with its title
 * taken from Messages.
 */
package com.ibm.jee.batch.ui.wizards;

import org.eclipse.wst.common.frameworks.datamodel.IDataModel;

public class NewRetryReadListenerClassWizardPage extends NewBatchClassBaseWizardPage {
	
	public NewRetryReadListenerClassWizardPage(IDataModel model, String pageName) {
        super(model, pageName, Messages.NEW_RETRY_READ_LISTENER_CLASS_WIZARD_PAGE_TITLE);
    }
	
	/**
	 * Gives the fully qualified interface name as a String, although the declared return type is
	 * Object.
	 */
	@Override
	protected Object getBatchArtifactInterface() {
		return "javax.batch.api.chunk.listener.RetryReadListener"; //$NON-NLS-1$
	}

}
