package com.ibm.jee.batch.ui.wizards;

import com.ibm.jee.batch.core.facet.BatchProjectCreationDataModelProvider;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.web.ui.internal.wizards.DataModelFacetCreationWizardPage;

/**
 * First page of the wizards that create a Java EE component which can be added to a web
 * project (WAR): the project name, then whether to add the project to a WAR, and which one.
 */
public abstract class JavaEEComponentInWARCreationWizardPage extends DataModelFacetCreationWizardPage {

	protected Button addToWarButton;
	protected Combo warCombo;

	public JavaEEComponentInWARCreationWizardPage(IDataModel model, String pageName) {
		super(model, pageName);
	}

	protected abstract String getModuleFacetID();

	@Override
	protected String getModuleTypeID() {
		return getModuleFacetID();
	}

	@Override
	protected Composite createTopLevelComposite(Composite parent) {
		Composite top = super.createTopLevelComposite(parent);
		Group group = new Group(top, SWT.NONE);
		group.setText(Messages.JavaEEComponentInWARCreationWizardPage_WarGroup);
		group.setLayout(new GridLayout(2, false));
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		group.setLayoutData(data);
		addToWarButton = new Button(group, SWT.CHECK);
		addToWarButton.setText(Messages.JavaEEComponentInWARCreationWizardPage_AddToWar);
		warCombo = new Combo(group, SWT.READ_ONLY | SWT.BORDER);
		warCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		synchHelper.synchCheckbox(addToWarButton, BatchProjectCreationDataModelProvider.ADD_TO_WAR, null);
		synchHelper.synchCombo(warCombo, BatchProjectCreationDataModelProvider.WAR_PROJECT_NAME, null);
		return top;
	}

	@Override
	protected String[] getValidationPropertyNames() {
		return new String[] { FACET_PROJECT_NAME, BatchProjectCreationDataModelProvider.WAR_PROJECT_NAME };
	}
}
