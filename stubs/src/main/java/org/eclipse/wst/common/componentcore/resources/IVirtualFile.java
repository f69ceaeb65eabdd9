/* Stand-in for outside code (WTP component core): a file of a module as it is deployed. */
package org.eclipse.wst.common.componentcore.resources;

public interface IVirtualFile extends IVirtualResource {
}
