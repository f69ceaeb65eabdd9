package com.ibm.jee.jpa.entity.config.test;

import org.junit.After;

/** A test on a JPA project of its own, answering the windows the code opens. */
public abstract class JpaUiTestCase {

	protected final UiDriver ui = new UiDriver();
	protected JpaTestProject project;

	@After
	public void tearDown() throws Exception {
		ui.stop();
		if (project != null)
			project.delete();
	}
}
