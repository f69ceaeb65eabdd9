/* Stand-in for outside code (WTP component core): the base of the editors of a module's descriptor model. */
package org.eclipse.wst.common.componentcore;

import org.eclipse.core.resources.IProject;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;

public class ArtifactEdit {
	private final IVirtualComponent component;

	protected ArtifactEdit(IProject project, boolean toAccessAsReadOnly) {
		this.component = ComponentCore.createComponent(project);
	}

	public IVirtualComponent getComponent() {
		return component;
	}

	public void dispose() {
	}
}
