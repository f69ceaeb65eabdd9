/*
 * Page of the Batchlet class wizard; it gives the base page its title and reports
 * javax.batch.api.Batchlet as its batch artifact interface.
 */
package com.ibm.jee.batch.ui.wizards;

import org.eclipse.wst.common.frameworks.datamodel.IDataModel;

public class NewBatchletClassWizardPage extends NewBatchClassBaseWizardPage {

	public NewBatchletClassWizardPage(IDataModel model, String pageName) {
		super(model, pageName, Messages.NEW_BATCHLET_CLASS_WIZARD_PAGE_TITLE);
	}

	@Override
	protected Object getBatchArtifactInterface() {
		return "javax.batch.api.Batchlet"; //$NON-NLS-1$
	}
}
