/*
 * Page of the checkpoint algorithm class wizard; it passes its localized title to the shared base
 * page and reports javax.batch.api.chunk.CheckpointAlgorithm as the batch artifact interface.
 */
package com.ibm.jee.batch.ui.wizards;

import org.eclipse.wst.common.frameworks.datamodel.IDataModel;

public class NewCheckpointAlgorithmClassWizardPage extends NewBatchClassBaseWizardPage {

	public NewCheckpointAlgorithmClassWizardPage(IDataModel model, String pageName) {
		super(model, pageName, Messages.NEW_CHECKPOINT_ALGORITHM_WIZARD_PAGE_TITLE);
	}

	@Override
	protected Object getBatchArtifactInterface() {
		return "javax.batch.api.chunk.CheckpointAlgorithm"; //$NON-NLS-1$
	}
}
