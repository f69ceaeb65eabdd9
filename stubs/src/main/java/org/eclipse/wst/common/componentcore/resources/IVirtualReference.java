/* Stand-in for outside code (WTP component core): one module referenced by another (a dependent-module entry). */
package org.eclipse.wst.common.componentcore.resources;

public interface IVirtualReference {
	IVirtualComponent getReferencedComponent();
}
