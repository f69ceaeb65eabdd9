/* Stand-in for outside code (WTP faceted project framework UI): only the members the project calls. */
package org.eclipse.wst.common.project.facet.ui;

/** The label of a runtime component, as the facet UI shows it. */
public interface IRuntimeComponentLabelProvider {
	String getLabel();
}
