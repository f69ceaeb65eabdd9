/*
 * Defines a WebSphere 8.5 runtime through the server runtimes preference, converts it to its facet
 * runtime and checks the label of its single component. The label is read through the
 * IRuntimeComponentLabelProvider adapter, which is how the facet UI reads it. tearDown removes the
 * preference, so later tests start without this runtime.
 */
package com.ibm.jee.jpa.was.ui.internal;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jst.server.core.FacetUtil;
import org.eclipse.wst.common.project.facet.core.runtime.IRuntimeComponent;
import org.eclipse.wst.common.project.facet.ui.IRuntimeComponentLabelProvider;
import org.eclipse.wst.server.core.ServerCore;
import org.junit.After;
import org.junit.Test;

/** The label of a WebSphere runtime's JPA 2.0 component, asked as the facet UI asks it: from its registered adapter. */
public class RuntimeComponentLabelTest {

	@After
	public void tearDown() throws Exception {
		InstanceScope.INSTANCE.getNode(ServerCore.PREFERENCE_NODE).remove(ServerCore.RUNTIMES_SETTING);
	}

	@Test
	public void jpaComponentOfWebSphere85IsLabelledByItsProvider() throws Exception {
		// The entry reads id|type|location; the id WAS85 is what findRuntime looks up, and /tmp
		// serves as the install location.
		InstanceScope.INSTANCE.getNode(ServerCore.PREFERENCE_NODE).put(ServerCore.RUNTIMES_SETTING,
				"WAS85|com.ibm.ws.ast.st.runtime.v85|/tmp");
		List<IRuntimeComponent> components = FacetUtil.getRuntime(ServerCore.findRuntime("WAS85")).getRuntimeComponents();
		// The 8.5 runtime is expected to expose exactly one component, the JPA one.
		assertEquals(1, components.size());
		assertEquals("JPA 2.0", components.get(0).getAdapter(IRuntimeComponentLabelProvider.class).getLabel());
	}
}
