/* Stand-in for outside code (WTP faceted project framework): what a faceted project and its working copy share. */
package org.eclipse.wst.common.project.facet.core;

import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.wst.common.project.facet.core.runtime.IRuntime;

public interface IFacetedProjectBase {
	IProject getProject();

	Set<IProjectFacetVersion> getProjectFacets();

	boolean hasProjectFacet(IProjectFacet facet);

	boolean hasProjectFacet(IProjectFacetVersion facetVersion);

	IProjectFacetVersion getInstalledVersion(IProjectFacet facet);

	Set<IRuntime> getTargetedRuntimes();

	IRuntime getPrimaryRuntime();
}
