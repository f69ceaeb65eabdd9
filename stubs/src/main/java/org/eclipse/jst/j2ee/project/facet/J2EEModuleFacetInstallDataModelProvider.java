/* Stand-in for outside code (WTP J2EE): the install model of a Java EE module facet: content folder, whether to add
 * the module to an EAR (default false here: no EAR projects are made) and the module URI (default "<project>.jar"). */
package org.eclipse.jst.j2ee.project.facet;

import java.util.Set;

import org.eclipse.wst.common.componentcore.datamodel.FacetInstallDataModelProvider;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;

public abstract class J2EEModuleFacetInstallDataModelProvider extends FacetInstallDataModelProvider implements IJ2EEModuleFacetInstallDataModelProperties {
	@Override
	public Set<String> getPropertyNames() {
		Set<String> names = super.getPropertyNames();
		names.add(CONFIG_FOLDER);
		names.add(ADD_TO_EAR);
		names.add(MODULE_URI);
		return names;
	}

	@Override
	public Object getDefaultProperty(String propertyName) {
		if (ADD_TO_EAR.equals(propertyName))
			return Boolean.FALSE;
		if (MODULE_URI.equals(propertyName))
			return model.getStringProperty(FACET_PROJECT_NAME) + ".jar";
		return super.getDefaultProperty(propertyName);
	}

	/** The Java EE version number of a facet version (e.g. 50 for 5.0). */
	protected abstract int convertFacetVersionToJ2EEVersion(IProjectFacetVersion version);
}
