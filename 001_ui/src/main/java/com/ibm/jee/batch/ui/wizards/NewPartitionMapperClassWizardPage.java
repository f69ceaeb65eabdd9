/*
 * Wizard page for a new class implementing the batch PartitionMapper interface, with its title
 * taken from Messages.
 */
package com.ibm.jee.batch.ui.wizards;

import org.eclipse.wst.common.frameworks.datamodel.IDataModel;

public class NewPartitionMapperClassWizardPage extends NewBatchClassBaseWizardPage {
	
	public NewPartitionMapperClassWizardPage(IDataModel model, String pageName) {
		super(model, pageName, Messages.NEW_PARTITION_MAPPER_WIZARD_PAGE_TITLE);
	}

	/**
	 * Gives the fully qualified interface name as a String, although the declared return type is
	 * Object.
	 */
	@Override
	protected Object getBatchArtifactInterface() {
		return "javax.batch.api.partition.PartitionMapper"; //$NON-NLS-1$
	}
}
