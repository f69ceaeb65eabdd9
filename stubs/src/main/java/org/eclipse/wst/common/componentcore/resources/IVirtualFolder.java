/* Stand-in for outside code (WTP component core): a folder of a module as it is deployed. */
package org.eclipse.wst.common.componentcore.resources;

public interface IVirtualFolder extends IVirtualContainer {
}
