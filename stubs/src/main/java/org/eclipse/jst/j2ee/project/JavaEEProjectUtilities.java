/* Stand-in for outside code (WTP J2EE): the kind of Java EE module a project is, from its installed facets. */
package org.eclipse.jst.j2ee.project;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.wst.common.componentcore.ComponentCore;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;
import org.eclipse.wst.common.project.facet.core.FacetedProjectFramework;

public final class JavaEEProjectUtilities {
	private static final String[] TYPES = { "jst.ear", "jst.ejb", "jst.web", "jst.appclient", "jst.connector", "jst.utility", "wst.web" };

	private JavaEEProjectUtilities() {
	}

	private static boolean has(IProject project, String facet) {
		try {
			return FacetedProjectFramework.hasProjectFacet(project, facet);
		} catch (CoreException e) {
			return false;
		}
	}

	/** The module facet id of the project ("jst.ejb", "jst.web", ...), or "" when it has none. */
	public static String getJ2EEProjectType(IProject project) {
		for (String t : TYPES)
			if (has(project, t))
				return t;
		return "";
	}

	public static boolean isEARProject(IProject project) {
		return has(project, "jst.ear");
	}

	public static boolean isEJBProject(IProject project) {
		return has(project, "jst.ejb");
	}

	public static boolean isDynamicWebProject(IProject project) {
		return has(project, "jst.web");
	}

	public static boolean isApplicationClientProject(IProject project) {
		return has(project, "jst.appclient");
	}

	public static boolean isUtilityProject(IProject project) {
		return has(project, "jst.utility");
	}

	public static boolean isStaticWebProject(IProject project) {
		return has(project, "wst.web");
	}

	/** Whether the module's deployment descriptor file exists; an IllegalArgumentException for a project that is no Java EE module. */
	public static boolean deploymentDescriptorExists(IProject project) {
		String type = getJ2EEProjectType(project);
		String dd = type.equals("jst.ear") ? "META-INF/application.xml" : type.equals("jst.ejb") ? "META-INF/ejb-jar.xml"
				: type.equals("jst.web") ? "WEB-INF/web.xml" : type.equals("jst.appclient") ? "META-INF/application-client.xml"
				: type.equals("jst.connector") ? "META-INF/ra.xml" : null;
		if (dd == null)
			throw new IllegalArgumentException(project.getName() + " is no Java EE module with a deployment descriptor");
		IVirtualComponent c = ComponentCore.createComponent(project);
		return c != null && c.getRootFolder().getFile(dd).exists();
	}
}
