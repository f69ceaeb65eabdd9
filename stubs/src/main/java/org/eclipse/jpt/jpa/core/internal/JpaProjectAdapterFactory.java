/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.core.internal;

import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.jpt.jpa.core.JpaProject;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;

/** Adapts a project that has the JPA facet to its JpaProject; other projects adapt to null. */
public class JpaProjectAdapterFactory implements IAdapterFactory {

	private static final Map<IProject, JpaProject> JPA_PROJECTS = new WeakHashMap<IProject, JpaProject>();

	public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {
		if (!(adaptableObject instanceof IProject) || adapterType != JpaProject.class) {
			return null;
		}
		IProject project = (IProject) adaptableObject;
		try {
			IFacetedProject facetedProject = project.isAccessible() ? ProjectFacetsManager.create(project) : null;
			if (facetedProject == null || !facetedProject.hasProjectFacet(ProjectFacetsManager.getProjectFacet(JpaProject.FACET_ID))) {
				return null;
			}
		} catch (CoreException e) {
			return null;
		}
		synchronized (JPA_PROJECTS) {
			JpaProject jpaProject = JPA_PROJECTS.get(project);
			if (jpaProject == null) {
				jpaProject = new GenericJpaProject(project);
				JPA_PROJECTS.put(project, jpaProject);
			}
			return adapterType.cast(jpaProject);
		}
	}

	public Class<?>[] getAdapterList() {
		return new Class<?>[] { JpaProject.class };
	}
}
