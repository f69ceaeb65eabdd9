/* Stand-in for outside code (WTP faceted project framework): the facets that bundles declare under
 * org.eclipse.wst.common.project.facet.core.facets, and the faceted projects of the workspace. */
package org.eclipse.wst.common.project.facet.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.wst.common.project.facet.core.internal.FacetRegistry;
import org.eclipse.wst.common.project.facet.core.internal.FacetedProject;

public final class ProjectFacetsManager {
	private ProjectFacetsManager() {
	}

	/** The project's facets, or null when it is not faceted (has no facet settings file). */
	public static IFacetedProject create(IProject project) throws CoreException {
		return FacetedProject.create(project, false);
	}

	/** As {@link #create(IProject)}; with convertIfNecessary a project that is not faceted becomes faceted. */
	public static IFacetedProject create(IProject project, boolean convertIfNecessary, IProgressMonitor monitor) throws CoreException {
		return FacetedProject.create(project, convertIfNecessary);
	}

	public static boolean isProjectFacetDefined(String id) {
		return FacetRegistry.get().findFacet(id) != null;
	}

	public static IProjectFacet getProjectFacet(String id) {
		IProjectFacet f = FacetRegistry.get().findFacet(id);
		if (f == null)
			throw new IllegalArgumentException("No project facet " + id + " is declared");
		return f;
	}

	public static IFacetedProjectTemplate getTemplate(String id) {
		IFacetedProjectTemplate t = FacetRegistry.get().getTemplate(id);
		if (t == null)
			throw new IllegalArgumentException("No faceted project template " + id + " is declared");
		return t;
	}
}
