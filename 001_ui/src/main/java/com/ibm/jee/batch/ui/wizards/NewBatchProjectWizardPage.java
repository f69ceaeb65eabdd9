/*
 * First page of the batch project wizard: it reuses the WAR component creation page, sets a
 * batch-specific title and description, and reports the batch module facet ID.
 */
package com.ibm.jee.batch.ui.wizards;

import org.eclipse.wst.common.frameworks.datamodel.IDataModel;

public class NewBatchProjectWizardPage extends JavaEEComponentInWARCreationWizardPage {

	public NewBatchProjectWizardPage(IDataModel model, String pageName) {
		super(model, pageName);
		setTitle(Messages.BatchProjectWizardTitle);
		setDescription(Messages.BatchProjectWizardDescription);
	}

	@Override
	protected String getModuleFacetID() {
		return "com.ibm.jee.batch"; //$NON-NLS-1$
	}

}
