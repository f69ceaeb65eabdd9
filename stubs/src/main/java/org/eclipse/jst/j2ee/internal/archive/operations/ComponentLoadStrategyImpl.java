/*
 * Stand-in for outside code (WTP J2EE): how an archive is read from a workspace component.
 */
package org.eclipse.jst.j2ee.internal.archive.operations;

import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;

public class ComponentLoadStrategyImpl {

	private final IVirtualComponent component;
	private boolean exportSource;

	public ComponentLoadStrategyImpl(IVirtualComponent component) {
		this.component = component;
	}

	public IVirtualComponent getComponent() {
		return component;
	}

	public void setExportSource(boolean exportSource) {
		this.exportSource = exportSource;
	}

	public boolean isExportSource() {
		return exportSource;
	}
}
