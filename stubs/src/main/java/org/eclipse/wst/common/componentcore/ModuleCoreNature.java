/* Stand-in for outside code (WTP component core): only the members this project calls. */
package org.eclipse.wst.common.componentcore;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;

/** The nature of module projects (id org.eclipse.wst.common.modulecore.ModuleCoreNature). */
public class ModuleCoreNature implements IProjectNature {

	private IProject project;

	public void configure() {
	}

	public void deconfigure() {
	}

	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}
}
