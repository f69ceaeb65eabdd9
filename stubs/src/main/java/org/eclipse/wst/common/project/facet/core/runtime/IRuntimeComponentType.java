/* Stand-in for outside code (WTP faceted project framework): the type of a runtime component. */
package org.eclipse.wst.common.project.facet.core.runtime;

public interface IRuntimeComponentType {
	String getId();
}
