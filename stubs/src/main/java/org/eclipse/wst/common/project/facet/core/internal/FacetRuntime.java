/* Stand-in for outside code (WTP faceted project framework): the facet side of the server runtime of the same name. */
package org.eclipse.wst.common.project.facet.core.internal;

import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.core.runtime.IRuntime;
import org.eclipse.wst.server.core.ServerCore;
import org.eclipse.wst.server.core.internal.RuntimeType;

public final class FacetRuntime implements IRuntime {
	private final String name;

	public FacetRuntime(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The server runtime of this name, or null when the machine has none. */
	public org.eclipse.wst.server.core.IRuntime getServerRuntime() {
		return ServerCore.findRuntime(name);
	}

	public boolean supports(IProjectFacetVersion fv) {
		org.eclipse.wst.server.core.IRuntime r = getServerRuntime();
		return r != null && ((RuntimeType) r.getRuntimeType()).supports(fv.getProjectFacet().getId(), fv.getVersionString());
	}

	public java.util.List<org.eclipse.wst.common.project.facet.core.runtime.IRuntimeComponent> getRuntimeComponents() {
		java.util.List<org.eclipse.wst.common.project.facet.core.runtime.IRuntimeComponent> result = new java.util.ArrayList<>();
		org.eclipse.wst.server.core.IRuntime r = getServerRuntime();
		if (r != null)
			for (String id : ((RuntimeType) r.getRuntimeType()).getComponentIds())
				result.add(new RuntimeComponent(id));
		return result;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof FacetRuntime && ((FacetRuntime) o).name.equals(name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
