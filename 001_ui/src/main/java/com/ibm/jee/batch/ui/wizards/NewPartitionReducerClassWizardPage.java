/*
 * Wizard page for a new class implementing the batch PartitionReducer interface, with its title
 * taken from Messages.
 */
package com.ibm.jee.batch.ui.wizards;

import org.eclipse.wst.common.frameworks.datamodel.IDataModel;

public class NewPartitionReducerClassWizardPage extends NewBatchClassBaseWizardPage {
	
	public NewPartitionReducerClassWizardPage(IDataModel model, String pageName) {
		super(model, pageName, Messages.NEW_PARTITION_REDUCER_WIZARD_PAGE_TITLE);
	}

	/**
	 * Gives the fully qualified interface name as a String, although the declared return type is
	 * Object.
	 */
	@Override
	protected Object getBatchArtifactInterface() {
		return "javax.batch.api.partition.PartitionReducer"; //$NON-NLS-1$
	}
}
