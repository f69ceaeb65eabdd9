/*
 * Builds the new-project wizard for Java Batch projects on top of the WTP faceted-project wizard.
 * It supplies what the superclass asks for: a data model from the batch project creation provider,
 * a banner image from the UI plugin, and the faceted project template looked up by ID. It also
 * supplies one custom first page that shares the wizard's model. Both constructors set the same
 * localized window title.
 */
package com.ibm.jee.batch.ui.wizards;

import com.ibm.jee.batch.core.facet.BatchProjectCreationDataModelProvider;
import com.ibm.jee.batch.ui.BatchUIPlugin;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.wst.common.frameworks.datamodel.DataModelFactory;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.project.facet.core.IFacetedProjectTemplate;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.eclipse.wst.web.ui.internal.wizards.NewProjectDataModelFacetWizard;

public class NewBatchProjectWizard extends NewProjectDataModelFacetWizard {

	public NewBatchProjectWizard(IDataModel dm) {
		super(dm);
		setWindowTitle(Messages.NewBatchProjectWizardTitle);
	}

	public NewBatchProjectWizard() {
		super();
		setWindowTitle(Messages.NewBatchProjectWizardTitle);
	}

	protected IDataModel createDataModel() {
		return DataModelFactory.createDataModel(new BatchProjectCreationDataModelProvider());
	}

	protected ImageDescriptor getDefaultPageImageDescriptor() {
		return BatchUIPlugin.getImageDescriptor("icons/wizban/new-batch-project-banner.png"); //$NON-NLS-1$
	}

	protected IFacetedProjectTemplate getTemplate() {
		return ProjectFacetsManager.getTemplate("com.ibm.jee.batch.template"); //$NON-NLS-1$
	}

	@Override
	protected IWizardPage createFirstPage() {
		// The page gets the inherited model field, so values entered on it go into the wizard's
		// own data model.
		return new NewBatchProjectWizardPage(model, "batch_unique_page"); //$NON-NLS-1$
	}

	@Override
	protected String getFinalPerspectiveID() {
		// no perspective switch after finishing
		return "";
	}
}
