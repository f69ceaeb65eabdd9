/* Stand-in for outside code (WebSphere server tools UI): only the members the project calls. */
package com.ibm.ws.ast.st.common.ui.internal;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.wst.common.project.facet.ui.IRuntimeComponentLabelProvider;

/** Base of the labels shown for WebSphere runtime components; a subclass is itself the factory that a runtime
 * component adapter of org.eclipse.wst.common.project.facet.core.runtimes names, and adapts to itself. */
public abstract class AbstractRuntimeComponentLabelProvider implements IRuntimeComponentLabelProvider, IAdapterFactory {
	public abstract String getLabel();

	public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {
		return adapterType.isInstance(this) ? adapterType.cast(this) : null;
	}

	public Class<?>[] getAdapterList() {
		return new Class<?>[] { IRuntimeComponentLabelProvider.class };
	}
}
