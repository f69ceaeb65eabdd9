/* Stand-in for outside code (WTP faceted project framework): one declared version of a facet. */
package org.eclipse.wst.common.project.facet.core;

public interface IProjectFacetVersion extends Comparable<IProjectFacetVersion> {
	IProjectFacet getProjectFacet();

	String getVersionString();
}
