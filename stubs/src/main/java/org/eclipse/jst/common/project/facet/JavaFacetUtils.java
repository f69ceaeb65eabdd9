/* Stand-in for outside code (WTP Java facet): older names of Java facet versions. */
package org.eclipse.jst.common.project.facet;

import org.eclipse.jst.common.project.facet.core.JavaFacet;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;

public final class JavaFacetUtils {
	public static final IProjectFacetVersion JAVA_50 = JavaFacet.VERSION_1_5;
	public static final IProjectFacetVersion JAVA_60 = JavaFacet.VERSION_1_6;

	private JavaFacetUtils() {
	}
}
