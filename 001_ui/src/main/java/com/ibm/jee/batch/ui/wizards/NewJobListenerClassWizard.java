/*
 * Wizard for a new job listener class, built either around a given data model or with a null one.
 * It names the job listener data model provider and title, and adds one page over the wizard's
 * model.
 */
package com.ibm.jee.batch.ui.wizards;

import com.ibm.jee.batch.internal.operations.NewJobListenerClassDataModelProvider;

import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.frameworks.datamodel.IDataModelProvider;

public class NewJobListenerClassWizard extends NewBatchClassBaseWizard {

	public NewJobListenerClassWizard(IDataModel model) {
		super(model);
	}
	
	public NewJobListenerClassWizard() {
		super(null);
	}
	
	protected IDataModelProvider getDefaultProvider() {
		return new NewJobListenerClassDataModelProvider();
	}

	protected String getTitle() {
		return Messages.NEW_JOB_LISTENER_CLASS_WIZARD_TITLE;
	}

	public void doAddPages() {
		NewJobListenerClassWizardPage page1 = new NewJobListenerClassWizardPage(this.getDataModel(), "pageOne"); //$NON-NLS-1$
		addPage(page1);
	}
}
