/*
 * Checks the batch facet install on a fresh workspace project. One test uses the default
 * configuration and expects the batch-jobs folder, plus a batch.xml with the batch.xml content
 * type. The other turns off batch.xml generation and expects the folder alone. Each test names its
 * own project, and the shared field lets the cleanup delete it.
 */
package com.ibm.jee.batch.core.facet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.project.facet.core.FacetedProjectFramework;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.junit.After;
import org.junit.Test;

public class BatchFacetInstallTest {

	private IProject project;

	/**
	 * Deletes whichever project the test's install call created, together with its contents.
	 */
	@After
	public void deleteProject() throws CoreException {
		project.delete(true, true, null);
	}

	private IProject install(String name, IDataModel config) throws CoreException {
		project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		project.create(null);
		project.open(null);
		// A null configuration leaves the facet's own defaults in effect.
		ProjectFacetsManager.create(project, true, null).installProjectFacet(IBatchFacetConstants.BATCH_10, config, null);
		return project;
	}

	@Test
	public void installCreatesBatchJobsFolderAndBatchXml() throws Exception {
		install("batchfacet", null);
		assertTrue(FacetedProjectFramework.hasProjectFacet(project, "com.ibm.jee.batch", "1.0"));
		assertTrue(project.getFolder("META-INF/batch-jobs").exists());
		assertTrue(project.getFile("META-INF/batch.xml").exists());
		assertEquals("com.ibm.jee.batch.core.batchxml", project.getFile("META-INF/batch.xml").getContentDescription().getContentType().getId());
	}

	@Test
	public void installFollowsTheConfiguration() throws Exception {
		// The configuration starts from the install provider's defaults, and only batch.xml
		// generation is switched off.
		IDataModel config = (IDataModel) new BatchFacetInstallDataModelProvider().create();
		config.setBooleanProperty(BatchFacetInstallDataModelProperties.GENERATE_BATCH_XML, false);
		install("batchfacet2", config);
		assertTrue(project.getFolder("META-INF/batch-jobs").exists());
		assertFalse(project.getFile("META-INF/batch.xml").exists());
	}
}
