/* Stand-in for outside code (WTP component core): only the members this project calls. */
package org.eclipse.wst.common.componentcore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/** The nature of module projects (id org.eclipse.wst.common.modulecore.ModuleCoreNature). */
public class ModuleCoreNature implements IProjectNature {
	public static final String MODULE_NATURE_ID = "org.eclipse.wst.common.modulecore.ModuleCoreNature";

	private IProject project;

	/** Gives the project the module nature, as installing a module facet does. */
	public static void addModuleCoreNatureIfNecessary(IProject project, IProgressMonitor monitor) throws CoreException {
		if (project.hasNature(MODULE_NATURE_ID))
			return;
		IProjectDescription description = project.getDescription();
		List<String> ids = new ArrayList<String>(Arrays.asList(description.getNatureIds()));
		ids.add(MODULE_NATURE_ID);
		description.setNatureIds(ids.toArray(new String[ids.size()]));
		project.setDescription(description, monitor);
	}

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
