/*
 * Wizard for a new decider class, with only a no-argument constructor. It supplies the decider
 * data model provider and title, and adds one page sharing the wizard's data model.
 */
package com.ibm.jee.batch.ui.wizards;

import com.ibm.jee.batch.internal.operations.NewDeciderClassDataModelProvider;

import org.eclipse.wst.common.frameworks.datamodel.IDataModelProvider;

public class NewDeciderClassWizard extends NewBatchClassBaseWizard {

	public NewDeciderClassWizard() {
		super(null);
	}
	
	@Override
	protected String getTitle() {
		return Messages.NEW_DECIDER_WIZARD_TITLE;
	}

	@Override
	protected IDataModelProvider getDefaultProvider() {
		return new NewDeciderClassDataModelProvider();
	}

	@Override
	protected void doAddPages() {
		addPage(new NewDeciderClassWizardPage(getDataModel(), "pageOne")); //$NON-NLS-1$
	}

}
