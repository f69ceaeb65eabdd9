package com.ibm.jee.batch.core.facet;

/**
 * The settings of the batch facet install.
 */
public interface BatchFacetInstallDataModelProperties {

	String GENERATE_BATCH_XML = "BatchFacetInstallDataModelProperties.GENERATE_BATCH_XML"; //$NON-NLS-1$

	String CREATE_BATCH_JOBS_FOLDER = "BatchFacetInstallDataModelProperties.CREATE_BATCH_JOBS_FOLDER"; //$NON-NLS-1$
}
