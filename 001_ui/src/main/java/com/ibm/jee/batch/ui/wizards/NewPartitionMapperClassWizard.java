/*
 * Wizard for a new partition mapper class, with only a no-argument constructor that passes a null
 * model. It supplies the partition mapper data model provider and title, and adds one page on the
 * wizard's model.
 */
package com.ibm.jee.batch.ui.wizards;

import com.ibm.jee.batch.internal.operations.NewPartitionMapperClassDataModelProvider;

import org.eclipse.wst.common.frameworks.datamodel.IDataModelProvider;

public class NewPartitionMapperClassWizard extends NewBatchClassBaseWizard {

	public NewPartitionMapperClassWizard() {
		super(null);
	}

	@Override
	protected String getTitle() {
		return Messages.NEW_PARTITION_MAPPER_WIZARD_TITLE;
	}

	@Override
	protected IDataModelProvider getDefaultProvider() {
		return new NewPartitionMapperClassDataModelProvider();
	}

	@Override
	protected void doAddPages() {
		addPage(new NewPartitionMapperClassWizardPage(getDataModel(), "pageOne")); //$NON-NLS-1$
	}

}
