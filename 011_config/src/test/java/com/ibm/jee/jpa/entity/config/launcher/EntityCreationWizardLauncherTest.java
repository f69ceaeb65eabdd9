package com.ibm.jee.jpa.entity.config.launcher;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.eclipse.jpt.jpa.core.JpaPreferences;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

import com.ibm.jee.jpa.entity.config.test.JpaTestProject;
import com.ibm.jee.jpa.entity.config.test.JpaUiTestCase;

/** "New entities from tables": the launcher hands the project to its JPA platform's entity generation. */
public class EntityCreationWizardLauncherTest extends JpaUiTestCase {

	@Test
	public void opensThePlatformsEntityGeneration() throws Exception {
		project = JpaTestProject.create("cfgnewentity"); //$NON-NLS-1$
		JpaPreferences.setJpaPlatformID(project.project, "webSpherePlatform_jpa2_0"); //$NON-NLS-1$
		ui.start();
		int result = new EntityCreationWizardLauncher(project.project, PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart(), null).launch();
		ui.waitForJobs();
		ui.rethrow();
		assertEquals(0, result);
		// Dali's generation wizard is not rebuilt: its stand-in says so
		assertEquals(Arrays.asList("Generate Entities from Tables"), ui.messages); //$NON-NLS-1$
	}
}
