/*
 * Wizard for a new partition analyzer class, with only a no-argument constructor that passes a
 * null model. It supplies the partition analyzer data model provider and title, and adds one page
 * on the wizard's model.
 */
package com.ibm.jee.batch.ui.wizards;

import com.ibm.jee.batch.internal.operations.NewPartitionAnalyzerClassDataModelProvider;

import org.eclipse.wst.common.frameworks.datamodel.IDataModelProvider;

public class NewPartitionAnalyzerClassWizard extends NewBatchClassBaseWizard {

	public NewPartitionAnalyzerClassWizard() {
		super(null);
	}
	
	@Override
	protected String getTitle() {
		return Messages.NEW_PARTITION_ANALYZER_WIZARD_TITLE;
	}

	@Override
	protected IDataModelProvider getDefaultProvider() {
		return new NewPartitionAnalyzerClassDataModelProvider();
	}

	@Override
	protected void doAddPages() {
		addPage(new NewPartitionAnalyzerClassWizardPage(getDataModel(), "pageOne")); //$NON-NLS-1$
	}

}
