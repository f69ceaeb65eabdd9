/* Stand-in for outside code (WTP faceted project framework): an event on a faceted project; its nested
 * ActionEvent is the one around a facet action. */
package org.eclipse.wst.common.project.facet.core.internal;

import org.eclipse.wst.common.project.facet.core.IFacetedProjectBase;
import org.eclipse.wst.common.project.facet.core.IProjectFacet;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.core.events.IFacetedProjectEvent;
import org.eclipse.wst.common.project.facet.core.events.IProjectFacetActionEvent;

class FacetedProjectEvent implements IFacetedProjectEvent {
	private final Type type;
	private final IFacetedProjectBase project;

	FacetedProjectEvent(Type type, IFacetedProjectBase project) {
		this.type = type;
		this.project = project;
	}

	public Type getType() {
		return type;
	}

	public IFacetedProjectBase getProject() {
		return project;
	}

	static final class ActionEvent extends FacetedProjectEvent implements IProjectFacetActionEvent {
		private final IProjectFacetVersion version;
		private final Object config;

		ActionEvent(Type type, IFacetedProjectBase project, IProjectFacetVersion version, Object config) {
			super(type, project);
			this.version = version;
			this.config = config;
		}

		public IProjectFacet getProjectFacet() {
			return version.getProjectFacet();
		}

		public IProjectFacetVersion getProjectFacetVersion() {
			return version;
		}

		public Object getActionConfig() {
			return config;
		}
	}
}
