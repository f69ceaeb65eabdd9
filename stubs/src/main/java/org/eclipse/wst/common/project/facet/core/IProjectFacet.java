/* Stand-in for outside code (WTP faceted project framework): a facet declared through the stand-in extension point. */
package org.eclipse.wst.common.project.facet.core;

import java.util.Comparator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.wst.common.project.facet.core.runtime.IRuntime;

public interface IProjectFacet {
	String getId();

	String getLabel();

	IProjectFacetVersion getVersion(String version);

	boolean hasVersion(String version);

	IProjectFacetVersion getDefaultVersion();

	/** The highest version the runtime supports, or null when it supports none. */
	IProjectFacetVersion getLatestSupportedVersion(IRuntime runtime) throws CoreException;

	Comparator<String> getVersionComparator();
}
