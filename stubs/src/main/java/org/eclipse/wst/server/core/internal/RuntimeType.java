/* Stand-in for outside code (WTP server tools): a runtime type declared under org.eclipse.wst.server.core.runtimeTypes.
 * <supports facet="jst.ejb" max="3.1"/> caps the versions of a facet the type supports; other facets are not capped.
 * <component id="…"/> names a runtime component of its runtimes. */
package org.eclipse.wst.server.core.internal;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.wst.common.project.facet.core.internal.Versions;
import org.eclipse.wst.server.core.IRuntimeType;

public final class RuntimeType implements IRuntimeType {
	public static final String POINT = "org.eclipse.wst.server.core.runtimeTypes";

	private final String id;
	private final IConfigurationElement element;

	private RuntimeType(String id, IConfigurationElement element) {
		this.id = id;
		this.element = element;
	}

	static RuntimeType find(String id) {
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(POINT))
			if (id.equals(e.getAttribute("id")))
				return new RuntimeType(id, e);
		return new RuntimeType(id, null);
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return element == null ? id : element.getAttribute("name");
	}

	public String getVersion() {
		return element == null ? null : element.getAttribute("version");
	}

	public boolean supports(String facetId, String version) {
		if (element == null)
			return false;
		for (IConfigurationElement s : element.getChildren("supports"))
			if (facetId.equals(s.getAttribute("facet")))
				return s.getAttribute("max") == null || Versions.compare(version, s.getAttribute("max")) <= 0;
		return true;
	}

	/** The runtime components of the type: <component id="…"/>. */
	public java.util.List<String> getComponentIds() {
		java.util.List<String> ids = new java.util.ArrayList<>();
		if (element != null)
			for (IConfigurationElement c : element.getChildren("component"))
				ids.add(c.getAttribute("id"));
		return ids;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof RuntimeType && ((RuntimeType) o).id.equals(id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}
}
