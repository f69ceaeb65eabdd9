/* Stand-in for outside code (WTP web tools UI): only the members this project calls. */
package org.eclipse.wst.web.ui.internal.wizards;

import org.eclipse.wst.common.frameworks.datamodel.AbstractDataModelProvider;
import org.eclipse.wst.common.frameworks.datamodel.DataModelFactory;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.frameworks.internal.datamodel.ui.DataModelSynchHelper;
import org.eclipse.wst.common.frameworks.internal.datamodel.ui.DataModelWizardPage;
import org.eclipse.wst.common.project.facet.ui.IFacetWizardPage;

/** A facet install page bound to the install action's config, a data model handed over by setConfig. */
public abstract class DataModelFacetInstallPage extends DataModelWizardPage implements IFacetWizardPage {

	public DataModelFacetInstallPage(String pageName) {
		super(DataModelFactory.createDataModel(new AbstractDataModelProvider() {
		}), pageName);
	}

	public void setConfig(Object config) {
		model.removeListener(this);
		synchHelper.dispose();
		model = (IDataModel) config;
		model.addListener(this);
		synchHelper = new DataModelSynchHelper(model);
	}

	public void transferStateToConfig() {
	}
}
