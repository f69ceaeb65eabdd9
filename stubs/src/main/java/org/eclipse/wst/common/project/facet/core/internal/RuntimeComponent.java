/* Stand-in for outside code (WTP faceted project framework): a runtime component whose adapters are declared as
 * <adapter><runtime-component id="type id"/><factory class="an IAdapterFactory"/><type class="adapter type"/></adapter>
 * under org.eclipse.wst.common.project.facet.core.runtimes. */
package org.eclipse.wst.common.project.facet.core.internal;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Platform;
import org.eclipse.wst.common.project.facet.core.runtime.IRuntimeComponent;
import org.eclipse.wst.common.project.facet.core.runtime.IRuntimeComponentType;

public final class RuntimeComponent implements IRuntimeComponent {
	public static final String RUNTIMES_POINT = "org.eclipse.wst.common.project.facet.core.runtimes";

	private final String typeId;

	public RuntimeComponent(String typeId) {
		this.typeId = typeId;
	}

	public IRuntimeComponentType getRuntimeComponentType() {
		return () -> typeId;
	}

	public <T> T getAdapter(Class<T> adapterType) {
		for (IConfigurationElement adapter : Platform.getExtensionRegistry().getConfigurationElementsFor(RUNTIMES_POINT)) {
			if (!"adapter".equals(adapter.getName()))
				continue;
			boolean component = false, type = false;
			for (IConfigurationElement c : adapter.getChildren("runtime-component"))
				component |= typeId.equals(c.getAttribute("id"));
			for (IConfigurationElement t : adapter.getChildren("type"))
				type |= adapterType.getName().equals(t.getAttribute("class"));
			IConfigurationElement[] factory = adapter.getChildren("factory");
			if (component && type && factory.length > 0) {
				try {
					T result = ((IAdapterFactory) factory[0].createExecutableExtension("class")).getAdapter(this, adapterType);
					if (result != null)
						return result;
				} catch (CoreException e) {
					ILog.of(RuntimeComponent.class).log(e.getStatus());
				}
			}
		}
		return null;
	}
}
