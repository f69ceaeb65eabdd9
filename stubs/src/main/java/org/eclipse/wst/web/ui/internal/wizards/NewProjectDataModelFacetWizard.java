/* Stand-in for outside code (WTP web tools UI): only the members this project calls. */
package org.eclipse.wst.web.ui.internal.wizards;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.wst.common.componentcore.datamodel.FacetInstallDataModelProvider;
import org.eclipse.wst.common.componentcore.datamodel.properties.IFacetDataModelProperties;
import org.eclipse.wst.common.componentcore.datamodel.properties.IFacetProjectCreationDataModelProperties;
import org.eclipse.wst.common.frameworks.datamodel.DataModelFactory;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.frameworks.datamodel.IDataModelOperation;
import org.eclipse.wst.common.project.facet.core.IActionConfigFactory;
import org.eclipse.wst.common.project.facet.core.IFacetedProjectTemplate;
import org.eclipse.wst.common.project.facet.core.IProjectFacet;
import org.eclipse.wst.common.project.facet.ui.IFacetWizardPage;

/**
 * A new faceted project wizard: the first page, then the pages declared for the install actions
 * of the template's facets; Finish runs the creation model's operation, which installs the facets
 * with the configurations those pages edited.
 */
public abstract class NewProjectDataModelFacetWizard extends Wizard implements INewWizard, IFacetProjectCreationDataModelProperties {

	protected IDataModel model;
	protected IWorkbench workbench;
	protected IStructuredSelection selection;

	public NewProjectDataModelFacetWizard(IDataModel model) {
		this.model = model == null ? createDataModel() : model;
		setNeedsProgressMonitor(true);
	}

	public NewProjectDataModelFacetWizard() {
		this(null);
	}

	protected abstract IDataModel createDataModel();

	protected abstract ImageDescriptor getDefaultPageImageDescriptor();

	protected abstract IFacetedProjectTemplate getTemplate();

	protected abstract IWizardPage createFirstPage();

	/**
	 * Nothing in this stub calls this; the WTP wizard switches to the returned perspective after
	 * Finish.
	 */
	protected String getFinalPerspectiveID() {
		return null;
	}

	public IDataModel getDataModel() {
		return model;
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.workbench = workbench;
		this.selection = selection;
		setDefaultPageImageDescriptor(getDefaultPageImageDescriptor());
	}

	@Override
	public void addPages() {
		addPage(createFirstPage());
		FacetDataModelMap map = (FacetDataModelMap) model.getProperty(FACET_DM_MAP);
		// This stub gives install models and pages only to the template's fixed facets; the WTP
		// wizard also lets the user choose further facets and versions, each with its own pages.
		for (IProjectFacet facet : getTemplate().getFixedProjectFacets()) {
			Object config = null;
			for (IConfigurationElement action : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.wst.common.project.facet.core.facets")) { //$NON-NLS-1$
				if ("action".equals(action.getName()) && facet.getId().equals(action.getAttribute("facet")) //$NON-NLS-1$ //$NON-NLS-2$
						&& "INSTALL".equals(action.getAttribute("type"))) { //$NON-NLS-1$ //$NON-NLS-2$
					try {
						for (IConfigurationElement factory : action.getChildren("config-factory")) { //$NON-NLS-1$
							config = ((IActionConfigFactory) factory.createExecutableExtension("class")).create(); //$NON-NLS-1$
						}
						for (IConfigurationElement pages : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.wst.common.project.facet.ui.wizardPages")) { //$NON-NLS-1$
							if (pages.getAttribute("action").equals(action.getAttribute("id"))) { //$NON-NLS-1$ //$NON-NLS-2$
								for (IConfigurationElement page : pages.getChildren("page")) { //$NON-NLS-1$
									IFacetWizardPage facetPage = (IFacetWizardPage) page.createExecutableExtension("class"); //$NON-NLS-1$
									facetPage.setConfig(config);
									addPage(facetPage);
								}
							}
						}
					} catch (CoreException e) {
						Platform.getLog(getClass()).log(e.getStatus());
					}
				}
			}
			IDataModel facetModel = config instanceof IDataModel ? (IDataModel) config : DataModelFactory.createDataModel(new FacetInstallDataModelProvider());
			facetModel.setStringProperty(IFacetDataModelProperties.FACET_ID, facet.getId());
			map.add(facetModel);
		}
	}

	@Override
	public boolean canFinish() {
		return super.canFinish() && model.isValid();
	}

	@Override
	public boolean performFinish() {
		for (IWizardPage page : getPages()) {
			if (page instanceof IFacetWizardPage) {
				((IFacetWizardPage) page).transferStateToConfig();
			}
		}
		for (IDataModel facetModel : ((FacetDataModelMap) model.getProperty(FACET_DM_MAP)).values()) {
			facetModel.setStringProperty(IFacetDataModelProperties.FACET_PROJECT_NAME, model.getStringProperty(FACET_PROJECT_NAME));
		}
		IDataModelOperation operation = model.getDefaultOperation();
		IStatus[] result = { Status.OK_STATUS };
		try {
			org.eclipse.core.resources.ResourcesPlugin.getWorkspace().run(monitor -> {
				try {
					result[0] = operation.execute(monitor, null);
				} catch (Exception e) {
					throw new CoreException(Status.error(e.getMessage() == null ? e.toString() : e.getMessage(), e));
				}
			}, null);
		} catch (CoreException e) {
			result[0] = e.getStatus();
		}
		if (result[0].getSeverity() == IStatus.ERROR) {
			ErrorDialog.openError(getShell(), getWindowTitle(), null, result[0]);
			return false;
		}
		return true;
	}
}
