/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.core.jpa2;

import org.eclipse.jpt.jpa.core.JpaProject;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;

public interface JpaProject2_0 extends JpaProject {
	IProjectFacetVersion FACET_VERSION = ProjectFacetsManager.getProjectFacet(FACET_ID).getVersion("2.0");
}
