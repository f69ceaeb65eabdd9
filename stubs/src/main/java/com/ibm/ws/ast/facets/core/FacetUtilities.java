/* Stand-in for outside code (WebSphere facets): a project's WebSphere facets (ids com.ibm.websphere.*, versions
 * being WebSphere versions) and version comparisons on its installed facets. */
package com.ibm.ws.ast.facets.core;

import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Status;
import org.eclipse.wst.common.project.facet.core.FacetedProjectFramework;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.eclipse.wst.common.project.facet.core.internal.Versions;

public final class FacetUtilities {
	private FacetUtilities() {
	}

	public static boolean hasFacet(IProject project, String facetId) throws CoreException {
		return FacetedProjectFramework.hasProjectFacet(project, facetId);
	}

	public static Set<IProjectFacetVersion> getWebSphereFacetVersions(IProject project) throws CoreException {
		Set<IProjectFacetVersion> result = new LinkedHashSet<>();
		IFacetedProject fp = ProjectFacetsManager.create(project);
		if (fp != null)
			for (IProjectFacetVersion v : fp.getProjectFacets())
				if (v.getProjectFacet().getId().startsWith("com.ibm.websphere."))
					result.add(v);
		return result;
	}

	public static int compareFacetVersion(IProjectFacetVersion facetVersion, String version) {
		return Versions.compare(facetVersion.getVersionString(), version);
	}

	/** The installed version of the facet compared with the version; a CoreException when it is not installed. */
	public static int compareFacetVersion(IProject project, String facetId, String version) throws CoreException {
		IFacetedProject fp = ProjectFacetsManager.create(project);
		IProjectFacetVersion v = fp == null || !ProjectFacetsManager.isProjectFacetDefined(facetId) ? null
				: fp.getInstalledVersion(ProjectFacetsManager.getProjectFacet(facetId));
		if (v == null)
			throw new CoreException(Status.error("Project " + project.getName() + " has no facet " + facetId));
		return compareFacetVersion(v, version);
	}
}
