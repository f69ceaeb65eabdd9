package com.ibm.jee.batch.core.facet;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.wst.common.componentcore.datamodel.FacetProjectCreationDataModelProvider;

/**
 * The model of a new batch project: its name and the facets to install with their configurations.
 */
public class BatchProjectCreationDataModelProvider extends FacetProjectCreationDataModelProvider {

	@Override
	public IStatus validate(String propertyName) {
		if (FACET_PROJECT_NAME.equals(propertyName)) {
			String name = getStringProperty(FACET_PROJECT_NAME);
			IStatus status = super.validate(propertyName);
			if (!status.isOK()) {
				return status;
			}
			if (ResourcesPlugin.getWorkspace().getRoot().getProject(name).exists()) {
				return Status.error("A project named " + name + " already exists."); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return super.validate(propertyName);
	}
}
