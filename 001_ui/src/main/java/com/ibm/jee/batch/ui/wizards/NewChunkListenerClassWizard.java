/*
 * Wizard for a new chunk listener class, built either around a given data model or with a null
 * one. It names the chunk listener data model provider and title, and adds one page over the
 * wizard's model.
 */
package com.ibm.jee.batch.ui.wizards;

import com.ibm.jee.batch.internal.operations.NewChunkListenerClassDataModelProvider;

import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.frameworks.datamodel.IDataModelProvider;

public class NewChunkListenerClassWizard extends NewBatchClassBaseWizard {

	public NewChunkListenerClassWizard(IDataModel model) {
		super(model);
	}
	
	public NewChunkListenerClassWizard() {
		super(null);
	}
	
	protected IDataModelProvider getDefaultProvider() {
		return new NewChunkListenerClassDataModelProvider();
	}

	protected String getTitle() {
		return Messages.NEW_CHUNK_LISTENER_CLASS_WIZARD_TITLE;
	}

	public void doAddPages() {
		NewChunkListenerClassWizardPage page1 = new NewChunkListenerClassWizardPage(this.getDataModel(), "pageOne"); //$NON-NLS-1$
		addPage(page1);
	}
}
