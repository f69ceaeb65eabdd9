/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.ui.internal.wizards;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.wst.common.frameworks.datamodel.AbstractDataModelProvider;
import org.eclipse.wst.common.frameworks.datamodel.DataModelFactory;
import org.eclipse.wst.common.frameworks.internal.datamodel.ui.DataModelWizardPage;

/** The JPA facet page of a faceted project wizard. The faceted project wizard itself is not rebuilt. */
public class JpaFacetInstallPage extends DataModelWizardPage {
	public JpaFacetInstallPage() {
		super(DataModelFactory.createDataModel(new AbstractDataModelProvider() {
		}), "jpt.jpa.facet.install.page"); //$NON-NLS-1$
		setTitle("JPA Facet"); //$NON-NLS-1$
	}

	@Override
	protected Composite createTopLevelComposite(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		addSubComposites(composite);
		return composite;
	}

	/** The page's fields: the facet's platform, connection and class discovery are set through the data model. */
	protected void addSubComposites(Composite composite) {
		new Label(composite, SWT.WRAP).setText("Configure the JPA facet."); //$NON-NLS-1$
	}

	@Override
	protected String[] getValidationPropertyNames() {
		return new String[0];
	}
}
