/* Stand-in for outside code (WebSphere server tools UI): only the members the project calls. */
package com.ibm.ws.ast.st.common.ui.internal;

import org.eclipse.wst.common.project.facet.ui.IRuntimeComponentLabelProvider;

/** Base of the labels shown for WebSphere runtime components. */
public abstract class AbstractRuntimeComponentLabelProvider implements IRuntimeComponentLabelProvider {
	public abstract String getLabel();
}
