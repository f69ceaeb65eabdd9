/*
 * Stand-in for outside code (WTP J2EE): the load strategy of a module component.
 */
package org.eclipse.jst.j2ee.internal.archive.operations;

import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;

public class AppClientComponentLoadStrategyImpl extends ComponentLoadStrategyImpl {

	public AppClientComponentLoadStrategyImpl(IVirtualComponent component) {
		super(component);
	}
}
