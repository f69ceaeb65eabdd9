/*
 * Wizard for a new partition collector class, with only a no-argument constructor that passes a
 * null model. It supplies the partition collector data model provider and title, and adds one page
 * on the wizard's model.
 */
package com.ibm.jee.batch.ui.wizards;

import com.ibm.jee.batch.internal.operations.NewPartitionCollectorClassDataModelProvider;

import org.eclipse.wst.common.frameworks.datamodel.IDataModelProvider;

public class NewPartitionCollectorClassWizard extends NewBatchClassBaseWizard {

	public NewPartitionCollectorClassWizard() {
		super(null);
	}
	
	@Override
	protected String getTitle() {
		return Messages.NEW_PARTITION_COLLECTOR_WIZARD_TITLE;
	}

	@Override
	protected IDataModelProvider getDefaultProvider() {
		return new NewPartitionCollectorClassDataModelProvider();
	}

	@Override
	protected void doAddPages() {
		addPage(new NewPartitionCollectorClassWizardPage(getDataModel(), "pageOne")); //$NON-NLS-1$
	}

}
