/*
 * Supplies the runtime component label from the localized RUNTIME_COMPONENT_LABEL message.
 */
package com.ibm.jee.jpa.was.ui.internal;

import com.ibm.ws.ast.st.common.ui.internal.AbstractRuntimeComponentLabelProvider;

public class JPA20RuntimeComponentLabelProvider extends AbstractRuntimeComponentLabelProvider {

	@Override
	public String getLabel() {
		return JpaWasExtUiMessages.RUNTIME_COMPONENT_LABEL;
	}

}
