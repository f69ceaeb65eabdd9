/* Stand-in for outside code (WTP web tools UI): only the members this project calls. */
package org.eclipse.wst.web.ui.internal.wizards;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.frameworks.internal.datamodel.ui.DataModelWizardPage;

/** The first page of a new faceted project wizard: the project name. */
public class DataModelFacetCreationWizardPage extends DataModelWizardPage {

	protected static final String FACET_PROJECT_NAME = "IFacetDataModelProperties.FACET_PROJECT_NAME"; //$NON-NLS-1$

	protected Text projectNameField;

	public DataModelFacetCreationWizardPage(IDataModel dataModel, String pageName) {
		super(dataModel, pageName);
	}

	@Override
	protected Composite createTopLevelComposite(Composite parent) {
		// This stub builds only the project name row; the WTP page also offers the project
		// location, target runtime, configuration and working sets.
		Composite top = new Composite(parent, SWT.NONE);
		top.setLayout(new GridLayout(2, false));
		top.setLayoutData(new GridData(GridData.FILL_BOTH));
		new Label(top, SWT.NONE).setText("Project name:"); //$NON-NLS-1$
		projectNameField = new Text(top, SWT.BORDER);
		projectNameField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		synchHelper.synchText(projectNameField, FACET_PROJECT_NAME, null);
		projectNameField.setFocus();
		return top;
	}

	@Override
	protected String[] getValidationPropertyNames() {
		return new String[] { FACET_PROJECT_NAME };
	}
}
