/*
 * Runs the batch facet install: it reads the configuration model the facet framework passes in
 * and, following its two flags, creates the batch-jobs folder and batch.xml through
 * BatchFilesUtil.
 */
package com.ibm.jee.batch.core.facet;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.project.facet.core.IDelegate;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;

import com.ibm.jee.batch.core.internal.BatchFilesUtil;

/**
 * Installs the batch facet: creates META-INF/batch-jobs and batch.xml as the configuration asks.
 */
public class BatchFacetInstallDelegate implements IDelegate, BatchFacetInstallDataModelProperties {

	public void execute(IProject project, IProjectFacetVersion version, Object config, IProgressMonitor monitor) throws CoreException {
		IDataModel model = (IDataModel) config;
		// A null configuration creates both files, which matches the defaults of the install
		// provider.
		if (model == null || model.getBooleanProperty(CREATE_BATCH_JOBS_FOLDER)) {
			BatchFilesUtil.createBatchJobsFolder(project);
		}
		if (model == null || model.getBooleanProperty(GENERATE_BATCH_XML)) {
			BatchFilesUtil.createBatchXmlFile(project);
		}
	}
}
