/*
 * Stand-in for outside code (WTP J2EE project utilities): Java EE module test and source folders,
 * read from the project's facets and its Java build path.
 */
package org.eclipse.jst.j2ee.internal.project;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;

public class J2EEProjectUtilities {

	/** Module facets and the first version of each that belongs to Java EE (5 and later). */
	private static final String[][] JEE_FACETS = { { "jst.web", "2.5" }, { "jst.ejb", "3.0" }, { "jst.ear", "5.0" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			{ "jst.appclient", "5.0" }, { "jst.connector", "1.6" } }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	/** True when the project has a Java EE module facet of version 5 or later. */
	public static boolean isJEEProject(IProject project) {
		try {
			IFacetedProject facetedProject = ProjectFacetsManager.create(project);
			if (facetedProject == null)
				return false;
			for (IProjectFacetVersion version : facetedProject.getProjectFacets()) {
				for (String[] jee : JEE_FACETS) {
					if (jee[0].equals(version.getProjectFacet().getId()) && compare(version.getVersionString(), jee[1]) >= 0)
						return true;
				}
			}
		} catch (CoreException e) {
			// not accessible: not a Java EE project
		}
		return false;
	}

	/** The source folders of the project's Java build path. */
	public static IPackageFragmentRoot[] getSourceContainers(IProject project) {
		List<IPackageFragmentRoot> result = new ArrayList<IPackageFragmentRoot>();
		IJavaProject javaProject = JavaCore.create(project);
		if (javaProject != null && javaProject.exists()) {
			try {
				for (IPackageFragmentRoot root : javaProject.getPackageFragmentRoots()) {
					if (root.getKind() == IPackageFragmentRoot.K_SOURCE && project.equals(root.getJavaProject().getProject()))
						result.add(root);
				}
			} catch (JavaModelException e) {
				// no source folders known
			}
		}
		return result.toArray(new IPackageFragmentRoot[result.size()]);
	}

	/** The server runtime behind the project's primary targeted runtime, or null when it targets none this machine has. */
	public static org.eclipse.wst.server.core.IRuntime getServerRuntime(IProject project) throws CoreException {
		IFacetedProject facetedProject = ProjectFacetsManager.create(project);
		return facetedProject == null ? null : org.eclipse.jst.server.core.FacetUtil.getRuntime(facetedProject.getPrimaryRuntime());
	}

	private static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\."); //$NON-NLS-1$ //$NON-NLS-2$
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
			if (c != 0)
				return c;
		}
		return 0;
	}
}
