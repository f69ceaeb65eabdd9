/* Stand-in for outside code (WTP faceted project framework): questions on a project's facets by facet id. */
package org.eclipse.wst.common.project.facet.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.wst.common.project.facet.core.internal.Versions;

public final class FacetedProjectFramework {
	private FacetedProjectFramework() {
	}

	public static boolean hasProjectFacet(IProject project, String facetId) throws CoreException {
		return hasProjectFacet(project, facetId, null);
	}

	/** Whether the facet is installed at a version the expression ("2.0", "1.0,2.0", "[1.0-3.0)") takes in. */
	public static boolean hasProjectFacet(IProject project, String facetId, String versionExpression) throws CoreException {
		IFacetedProject fp = ProjectFacetsManager.create(project);
		if (fp == null || !ProjectFacetsManager.isProjectFacetDefined(facetId))
			return false;
		IProjectFacetVersion v = fp.getInstalledVersion(ProjectFacetsManager.getProjectFacet(facetId));
		return v != null && Versions.matches(v.getVersionString(), versionExpression);
	}
}
