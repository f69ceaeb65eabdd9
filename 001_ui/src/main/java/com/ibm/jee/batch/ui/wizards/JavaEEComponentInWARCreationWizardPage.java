package com.ibm.jee.batch.ui.wizards;

import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.web.ui.internal.wizards.DataModelFacetCreationWizardPage;

/**
 * First page of the wizards that create a Java EE component: the project name.
 */
public abstract class JavaEEComponentInWARCreationWizardPage extends DataModelFacetCreationWizardPage {

	public JavaEEComponentInWARCreationWizardPage(IDataModel model, String pageName) {
		super(model, pageName);
	}

	protected abstract String getModuleFacetID();
}
