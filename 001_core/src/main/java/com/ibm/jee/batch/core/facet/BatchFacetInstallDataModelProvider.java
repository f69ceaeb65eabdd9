/*
 * Holds the batch facet install configuration. It adds two boolean options to the inherited
 * properties, defaults both to true and defaults the facet id to the batch facet. As an
 * action-config factory, it builds a new data model over a new provider each time the facet
 * framework asks for a configuration.
 */
package com.ibm.jee.batch.core.facet;

import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.wst.common.componentcore.datamodel.FacetInstallDataModelProvider;
import org.eclipse.wst.common.frameworks.datamodel.DataModelFactory;
import org.eclipse.wst.common.project.facet.core.IActionConfigFactory;

/**
 * The install configuration of the batch facet: create META-INF/batch-jobs, generate batch.xml.
 */
public class BatchFacetInstallDataModelProvider extends FacetInstallDataModelProvider implements BatchFacetInstallDataModelProperties, IActionConfigFactory {

	@Override
	public Set<String> getPropertyNames() {
		Set<String> names = super.getPropertyNames();
		names.add(GENERATE_BATCH_XML);
		names.add(CREATE_BATCH_JOBS_FOLDER);
		return names;
	}

	@Override
	public Object getDefaultProperty(String propertyName) {
		// Both options stay on unless the user turns them off.
		if (GENERATE_BATCH_XML.equals(propertyName) || CREATE_BATCH_JOBS_FOLDER.equals(propertyName)) {
			return Boolean.TRUE;
		} else if (FACET_ID.equals(propertyName)) {
			return IBatchFacetConstants.BATCH_FACET_ID;
		}
		return super.getDefaultProperty(propertyName);
	}

	public Object create() throws CoreException {
		return DataModelFactory.createDataModel(new BatchFacetInstallDataModelProvider());
	}
}
