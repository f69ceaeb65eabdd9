/*
 * Page of the chunk listener class wizard; it gives the base page its title and names
 * javax.batch.api.chunk.listener.ChunkListener as the batch artifact interface.
 */
package com.ibm.jee.batch.ui.wizards;

import org.eclipse.wst.common.frameworks.datamodel.IDataModel;

public class NewChunkListenerClassWizardPage extends NewBatchClassBaseWizardPage {

	public NewChunkListenerClassWizardPage(IDataModel dataModel, String pageName) {
		super(dataModel, pageName, Messages.NEW_CHUNK_LISTENER_CLASS_WIZARD_PAGE_TITLE);
	}
	
	@Override
	protected Object getBatchArtifactInterface() {
		return "javax.batch.api.chunk.listener.ChunkListener"; //$NON-NLS-1$
	}
	
}
