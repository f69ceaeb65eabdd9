/*
 * Page of the partition collector wizard; it passes its localized title to the base page and
 * reports javax.batch.api.partition.PartitionCollector as the batch artifact interface.
 */
package com.ibm.jee.batch.ui.wizards;

import org.eclipse.wst.common.frameworks.datamodel.IDataModel;

public class NewPartitionCollectorClassWizardPage extends NewBatchClassBaseWizardPage {

	public NewPartitionCollectorClassWizardPage(IDataModel model, String pageName) {
		super(model, pageName, Messages.NEW_PARTITION_COLLECTOR_WIZARD_PAGE_TITLE);
	}

	@Override
	protected Object getBatchArtifactInterface() {
		return "javax.batch.api.partition.PartitionCollector"; //$NON-NLS-1$
	}

}
