/* Stand-in for outside code (WTP faceted project framework): a project's installed facets and targeted
 * runtimes, kept in its .settings/org.eclipse.wst.common.project.facet.core.xml. */
package org.eclipse.wst.common.project.facet.core;

import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.wst.common.project.facet.core.runtime.IRuntime;

public interface IFacetedProject extends IFacetedProjectBase {

	final class Action {
		public enum Type { INSTALL, UNINSTALL, VERSION_CHANGE }

		private final Type type;
		private final IProjectFacetVersion version;
		private final Object config;

		public Action(Type type, IProjectFacetVersion version, Object config) {
			this.type = type;
			this.version = version;
			this.config = config;
		}

		public Type getType() {
			return type;
		}

		public IProjectFacetVersion getProjectFacetVersion() {
			return version;
		}

		public Object getConfig() {
			return config;
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof Action && ((Action) o).type == type && ((Action) o).version == version;
		}

		@Override
		public int hashCode() {
			return type.hashCode() ^ version.hashCode();
		}

		@Override
		public String toString() {
			return type + " " + version;
		}
	}

	void installProjectFacet(IProjectFacetVersion version, Object config, IProgressMonitor monitor) throws CoreException;

	void modify(Set<Action> actions, IProgressMonitor monitor) throws CoreException;

	void setTargetedRuntimes(Set<IRuntime> runtimes, IProgressMonitor monitor) throws CoreException;

	void setPrimaryRuntime(IRuntime runtime, IProgressMonitor monitor) throws CoreException;

	IFacetedProjectWorkingCopy createWorkingCopy();
}
