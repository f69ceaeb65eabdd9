/*
 * Stand-in for outside code (WTP J2EE): how an archive is read from a workspace component.
 */
package org.eclipse.jst.j2ee.internal.archive.operations;

import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;

public class ComponentLoadStrategyImpl {

	private final IVirtualComponent component;

	public ComponentLoadStrategyImpl(IVirtualComponent component) {
		this.component = component;
	}

	public IVirtualComponent getComponent() {
		return component;
	}

	/** Archives are read in place from the component, so whether sources would be exported does not matter. */
	public void setExportSource(boolean exportSource) {
	}
}
