/*
 * Stand-in for outside code (WTP J2EE): the load strategy of a module component.
 */
package org.eclipse.jst.j2ee.internal.ejb.archiveoperations;

import org.eclipse.jst.j2ee.internal.archive.operations.ComponentLoadStrategyImpl;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;

public class EJBComponentLoadStrategyImpl extends ComponentLoadStrategyImpl {

	public EJBComponentLoadStrategyImpl(IVirtualComponent component, boolean includeClasspathComponents) {
		super(component);
	}
}
