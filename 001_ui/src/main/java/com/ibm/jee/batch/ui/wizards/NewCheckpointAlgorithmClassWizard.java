/*
 * Wizard for a new checkpoint algorithm class, with only a no-argument constructor. It supplies
 * the checkpoint algorithm data model provider and title, and adds one page that works on the
 * wizard's data model.
 */
package com.ibm.jee.batch.ui.wizards;

import com.ibm.jee.batch.internal.operations.NewCheckpointAlgorithmClassDataModelProvider;

import org.eclipse.wst.common.frameworks.datamodel.IDataModelProvider;

public class NewCheckpointAlgorithmClassWizard extends NewBatchClassBaseWizard{
	
	public NewCheckpointAlgorithmClassWizard() {
		super(null);
	}
	
	@Override
	protected String getTitle() {
		return Messages.NEW_CHECKPOINT_ALGORITHM_WIZARD_TITLE;
	}

	@Override
	protected IDataModelProvider getDefaultProvider() {
		return new NewCheckpointAlgorithmClassDataModelProvider();
	}

	@Override
	protected void doAddPages() {
		addPage(new NewCheckpointAlgorithmClassWizardPage(getDataModel(), "pageOne")); //$NON-NLS-1$
	}

}
