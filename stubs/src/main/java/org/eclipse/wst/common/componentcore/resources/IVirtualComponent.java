/* Stand-in for outside code (WTP component core): a project seen as a deployable module. */
package org.eclipse.wst.common.componentcore.resources;

import org.eclipse.core.resources.IProject;

public interface IVirtualComponent {
	String getName();

	IProject getProject();

	/** The module's root folder: its content root (ejbModule, WebContent, appClientModule, src or the project). */
	IVirtualFolder getRootFolder();

	/** The modules this one references in its component file (dependent-module entries). */
	IVirtualReference[] getReferences();

	/** True for an archive outside the workspace, false for a project. */
	boolean isBinary();
}
