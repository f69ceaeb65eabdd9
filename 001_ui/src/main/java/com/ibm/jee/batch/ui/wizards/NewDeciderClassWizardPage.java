/*
 * Page of the decider class wizard; it sets its title through the base page and reports
 * javax.batch.api.Decider as the artifact interface.
 */
package com.ibm.jee.batch.ui.wizards;

import org.eclipse.wst.common.frameworks.datamodel.IDataModel;

public class NewDeciderClassWizardPage extends NewBatchClassBaseWizardPage {

	public NewDeciderClassWizardPage(IDataModel model, String pageName) {
		super(model, pageName, Messages.NEW_DECIDER_WIZARD_PAGE_TITLE);
	}

	@Override
	protected Object getBatchArtifactInterface() {
		return "javax.batch.api.Decider"; //$NON-NLS-1$
	}
}
