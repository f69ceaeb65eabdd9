package com.ibm.jee.jpa.ddlgeneration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.eclipse.core.runtime.Platform;
import org.junit.Test;

public class DdlGenerationPluginTest {

	/** The bundle starts behind the licence check, which the licence service refuses. */
	@Test
	public void startsUnlicensed() throws Exception {
		Platform.getBundle(DdlGenerationPlugin.PLUGIN_ID).start();
		assertNotNull(DdlGenerationPlugin.getDefault());
		assertFalse(DdlGenerationPlugin.getDefault().isLicenced());
	}
}
