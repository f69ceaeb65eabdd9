/* Stand-in for outside code (WTP faceted project framework): a working copy of a faceted project. */
package org.eclipse.wst.common.project.facet.core.internal;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.wst.common.project.facet.core.IFacetedProjectWorkingCopy;
import org.eclipse.wst.common.project.facet.core.IPreset;
import org.eclipse.wst.common.project.facet.core.IProjectFacet;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.core.events.IFacetedProjectEvent;
import org.eclipse.wst.common.project.facet.core.events.IFacetedProjectListener;
import org.eclipse.wst.common.project.facet.core.runtime.IRuntime;

final class FacetedProjectWorkingCopy implements IFacetedProjectWorkingCopy {
	private final FacetedProject project;
	private final IRuntime primary;
	private final List<IFacetedProjectListener> listeners = new ArrayList<>();

	FacetedProjectWorkingCopy(FacetedProject project) {
		this.project = project;
		this.primary = project.getPrimaryRuntime();
	}

	public IProject getProject() {
		return project.getProject();
	}

	public Set<IProjectFacetVersion> getProjectFacets() {
		return project.getProjectFacets();
	}

	public boolean hasProjectFacet(IProjectFacet facet) {
		return project.hasProjectFacet(facet);
	}

	public boolean hasProjectFacet(IProjectFacetVersion facetVersion) {
		return project.hasProjectFacet(facetVersion);
	}

	public IProjectFacetVersion getInstalledVersion(IProjectFacet facet) {
		return project.getInstalledVersion(facet);
	}

	public Set<IRuntime> getTargetedRuntimes() {
		Set<IRuntime> result = new LinkedHashSet<>();
		if (primary != null)
			result.add(primary);
		result.addAll(project.getTargetedRuntimes());
		return result;
	}

	public IRuntime getPrimaryRuntime() {
		return primary;
	}

	/** The Java facet at the highest version the primary runtime supports (its default version without a runtime). */
	public IPreset getDefaultConfiguration() {
		Set<IProjectFacetVersion> facets = new LinkedHashSet<>();
		IProjectFacet java = FacetRegistry.get().findFacet("java");
		IProjectFacetVersion v = primary == null ? java.getDefaultVersion() : ((ProjectFacet) java).getLatestSupportedVersion(primary);
		if (v != null)
			facets.add(v);
		return new IPreset() {
			public Set<IProjectFacetVersion> getProjectFacets() {
				return facets;
			}
		};
	}

	/**
	 * The event types are ignored here, and no listener added to this stub is ever called, whereas
	 * WTP's working copy calls each listener for the event types it was added with.
	 */
	public void addListener(IFacetedProjectListener listener, IFacetedProjectEvent.Type... types) {
		listeners.add(listener);
	}

	public void removeListener(IFacetedProjectListener listener) {
		listeners.remove(listener);
	}

	public void dispose() {
		listeners.clear();
	}
}
