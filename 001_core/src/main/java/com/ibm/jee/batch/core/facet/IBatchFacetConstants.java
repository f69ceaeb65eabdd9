/*
 * Holds the batch facet id and resolves the facet and its 1.0 version from the facet registry when
 * the interface is first initialised.
 */
package com.ibm.jee.batch.core.facet;

import org.eclipse.wst.common.project.facet.core.IProjectFacet;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;

public interface IBatchFacetConstants {

	String BATCH_FACET_ID = "com.ibm.jee.batch"; //$NON-NLS-1$

	IProjectFacet BATCH_FACET = ProjectFacetsManager.getProjectFacet(BATCH_FACET_ID);

	IProjectFacetVersion BATCH_10 = BATCH_FACET.getVersion("1.0"); //$NON-NLS-1$
}
