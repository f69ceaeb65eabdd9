/* Stand-in for outside code (WTP Java facet): the Java facet and the versions the code names. */
package org.eclipse.jst.common.project.facet.core;

import org.eclipse.wst.common.project.facet.core.IProjectFacet;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;

public final class JavaFacet {
	/**
	 * The facet id here is "java", unlike WTP, whose Java facet id is "jst.java".
	 */
	public static final String ID = "java";
	public static final IProjectFacet FACET = ProjectFacetsManager.getProjectFacet(ID);
	public static final IProjectFacetVersion VERSION_1_3 = FACET.getVersion("1.3");
	public static final IProjectFacetVersion VERSION_1_4 = FACET.getVersion("1.4");
	public static final IProjectFacetVersion VERSION_1_5 = FACET.getVersion("1.5");
	public static final IProjectFacetVersion VERSION_1_6 = FACET.getVersion("1.6");
	public static final IProjectFacetVersion VERSION_1_7 = FACET.getVersion("1.7");
	public static final IProjectFacetVersion VERSION_1_8 = FACET.getVersion("1.8");

	private JavaFacet() {
	}
}
