/* Stand-in for outside code (WTP component core): the base of facet install models: project name, facet id and
 * version (as a string or as the facet version). The model is the config of the facet's install action. */
package org.eclipse.wst.common.componentcore.datamodel;

import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.wst.common.componentcore.datamodel.properties.IFacetDataModelProperties;
import org.eclipse.wst.common.frameworks.datamodel.AbstractDataModelProvider;
import org.eclipse.wst.common.project.facet.core.IProjectFacet;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;

public class FacetInstallDataModelProvider extends AbstractDataModelProvider implements IFacetDataModelProperties {
	@Override
	public Set<String> getPropertyNames() {
		Set<String> names = super.getPropertyNames();
		// Only these five properties are registered in this stub; the WTP provider registers
		// further facet properties as well.
		names.add(FACET_PROJECT_NAME);
		names.add(FACET_ID);
		names.add(FACET_VERSION_STR);
		names.add(FACET_VERSION);
		names.add(FACETED_PROJECT_WORKING_COPY);
		return names;
	}

	@Override
	public Object getDefaultProperty(String propertyName) {
		if (FACET_VERSION.equals(propertyName)) {
			String id = model.getStringProperty(FACET_ID);
			String version = model.getStringProperty(FACET_VERSION_STR);
			if (!ProjectFacetsManager.isProjectFacetDefined(id))
				return null;
			IProjectFacet facet = ProjectFacetsManager.getProjectFacet(id);
			return version.isEmpty() ? facet.getDefaultVersion() : facet.hasVersion(version) ? facet.getVersion(version) : null;
		}
		if (FACET_VERSION_STR.equals(propertyName)) {
			Object v = model.isPropertySet(FACET_VERSION) ? model.getProperty(FACET_VERSION) : null;
			return v instanceof IProjectFacetVersion ? ((IProjectFacetVersion) v).getVersionString() : null;
		}
		return super.getDefaultProperty(propertyName);
	}

	@Override
	public IStatus validate(String propertyName) {
		if (FACET_VERSION.equals(propertyName) && model.getProperty(FACET_VERSION) == null)
			return Status.error("Facet " + model.getStringProperty(FACET_ID) + " has no version " + model.getStringProperty(FACET_VERSION_STR));
		if (FACET_PROJECT_NAME.equals(propertyName) && model.getStringProperty(FACET_PROJECT_NAME).isEmpty())
			return Status.error("No project name");
		return super.validate(propertyName);
	}
}
