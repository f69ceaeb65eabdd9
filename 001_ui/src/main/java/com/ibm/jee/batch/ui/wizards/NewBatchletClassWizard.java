/*
 * Wizard for a new Batchlet class: it names the data model provider for its model, gives the
 * title, and adds one page bound to that model.
 */
package com.ibm.jee.batch.ui.wizards;

import com.ibm.jee.batch.internal.operations.NewBatchletClassDataModelProvider;

import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.frameworks.datamodel.IDataModelProvider;

public class NewBatchletClassWizard extends NewBatchClassBaseWizard {
	
	public NewBatchletClassWizard() {
		// The no-argument form passes a null model to the base class.
		super(null);
	}

	public NewBatchletClassWizard(IDataModel model) {
		super(model);
	}
	
	protected IDataModelProvider getDefaultProvider() {
		return new NewBatchletClassDataModelProvider();
	}

	protected String getTitle() {
		return Messages.NEW_BATCHLET_CLASS_WIZARD_TITLE;
	}

	public void doAddPages() {
		NewBatchletClassWizardPage page1 = new NewBatchletClassWizardPage(this.getDataModel(), "pageOne"); //$NON-NLS-1$
		addPage(page1);
	}

}
