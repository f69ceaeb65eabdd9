/* Stand-in for outside code (WTP faceted project framework): a facet declared in a plugin.xml. */
package org.eclipse.wst.common.project.facet.core.internal;

import java.util.Comparator;
import java.util.SortedSet;
import java.util.TreeSet;

import org.eclipse.wst.common.project.facet.core.IProjectFacet;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.core.runtime.IRuntime;

public final class ProjectFacet implements IProjectFacet {
	private final String id;
	private final String label;
	String defaultVersion;
	final SortedSet<IProjectFacetVersion> versions = new TreeSet<>();

	ProjectFacet(String id, String label) {
		this.id = id;
		this.label = label == null ? id : label;
	}

	public String getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	public IProjectFacetVersion getVersion(String version) {
		for (IProjectFacetVersion v : versions)
			if (v.getVersionString().equals(version))
				return v;
		throw new IllegalArgumentException("Facet " + id + " has no version " + version);
	}

	public boolean hasVersion(String version) {
		for (IProjectFacetVersion v : versions)
			if (v.getVersionString().equals(version))
				return true;
		return false;
	}

	public IProjectFacetVersion getDefaultVersion() {
		return defaultVersion != null && hasVersion(defaultVersion) ? getVersion(defaultVersion) : versions.isEmpty() ? null : versions.last();
	}

	public IProjectFacetVersion getLatestSupportedVersion(IRuntime runtime) {
		IProjectFacetVersion result = null;
		for (IProjectFacetVersion v : versions)
			if (runtime == null || runtime.supports(v))
				result = v;
		return result;
	}

	/**
	 * Every facet gets the segment-by-segment Versions comparator in this stub, unlike the WTP
	 * framework, where a facet can declare its own version comparator class and
	 * getVersionComparator returns that one.
	 */
	public Comparator<String> getVersionComparator() {
		return Versions.COMPARATOR;
	}

	@Override
	public String toString() {
		return id;
	}

	static final class Version implements IProjectFacetVersion {
		private final ProjectFacet facet;
		private final String version;

		Version(ProjectFacet facet, String version) {
			this.facet = facet;
			this.version = version;
		}

		public IProjectFacet getProjectFacet() {
			return facet;
		}

		public String getVersionString() {
			return version;
		}

		public int compareTo(IProjectFacetVersion other) {
			if (other.getProjectFacet() != facet)
				return facet.getId().compareTo(other.getProjectFacet().getId());
			return Versions.compare(version, other.getVersionString());
		}

		@Override
		public String toString() {
			return facet.getLabel() + " " + version;
		}
	}
}
