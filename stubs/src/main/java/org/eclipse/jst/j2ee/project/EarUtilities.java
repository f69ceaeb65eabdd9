/* Stand-in for outside code (WTP J2EE): enterprise applications and the modules they hold. */
package org.eclipse.jst.j2ee.project;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.wst.common.componentcore.ComponentCore;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;
import org.eclipse.wst.common.componentcore.resources.IVirtualReference;

public final class EarUtilities {
	private EarUtilities() {
	}

	/** The EAR projects of the workspace whose component file references the project. */
	public static IProject[] getReferencingEARProjects(IProject project) {
		List<IProject> result = new ArrayList<>();
		for (IProject ear : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
			if (!JavaEEProjectUtilities.isEARProject(ear))
				continue;
			IVirtualComponent c = ComponentCore.createComponent(ear);
			if (c != null)
				for (IVirtualReference r : c.getReferences())
					if (!r.getReferencedComponent().isBinary() && project.equals(r.getReferencedComponent().getProject()))
						result.add(ear);
		}
		return result.toArray(new IProject[0]);
	}

	public static IVirtualReference[] getComponentReferences(IVirtualComponent earComponent) {
		return earComponent == null ? new IVirtualReference[0] : earComponent.getReferences();
	}
}
