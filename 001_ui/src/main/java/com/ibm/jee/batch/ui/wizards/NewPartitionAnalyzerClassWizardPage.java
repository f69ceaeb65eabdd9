/*
 * Page of the partition analyzer wizard; it passes its localized title to the base page and
 * reports javax.batch.api.partition.PartitionAnalyzer as the batch artifact interface.
 */
package com.ibm.jee.batch.ui.wizards;

import org.eclipse.wst.common.frameworks.datamodel.IDataModel;

public class NewPartitionAnalyzerClassWizardPage extends NewBatchClassBaseWizardPage {

	public NewPartitionAnalyzerClassWizardPage(IDataModel model, String pageName) {
		super(model, pageName, Messages.NEW_PARTITION_ANALYZER_WIZARD_PAGE_TITLE);
	}

	@Override
	protected Object getBatchArtifactInterface() {
		return "javax.batch.api.partition.PartitionAnalyzer"; //$NON-NLS-1$
	}

}
