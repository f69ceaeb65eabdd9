/* Stand-in for outside code (WTP faceted project framework): the facet side of a server runtime
 * (one per runtime of org.eclipse.wst.server.core.ServerCore.getRuntimes(), same name). */
package org.eclipse.wst.common.project.facet.core.runtime;

import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;

public interface IRuntime {
	String getName();

	/** Whether the runtime's type supports that facet version. */
	boolean supports(IProjectFacetVersion facetVersion);

	/** The components the server runtime's type lists. */
	java.util.List<IRuntimeComponent> getRuntimeComponents();
}
