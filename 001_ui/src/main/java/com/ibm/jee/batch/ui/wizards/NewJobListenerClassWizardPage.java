/*
 * Page of the job listener wizard; it gives the base page its title and names
 * javax.batch.api.listener.JobListener as the batch artifact interface.
 */
package com.ibm.jee.batch.ui.wizards;

import org.eclipse.wst.common.frameworks.datamodel.IDataModel;

public class NewJobListenerClassWizardPage extends NewBatchClassBaseWizardPage {

	public NewJobListenerClassWizardPage(IDataModel model, String pageName) {
		super(model, pageName, Messages.NEW_JOB_LISTENER_CLASS_WIZARD_PAGE_TITLE);
	}
	
	@Override
	protected Object getBatchArtifactInterface() {
		return "javax.batch.api.listener.JobListener"; //$NON-NLS-1$
	}
	
}
