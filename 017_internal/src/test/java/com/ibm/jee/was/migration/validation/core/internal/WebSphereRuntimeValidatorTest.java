/*
 * Checks the registered runtime validator against two server runtimes: WAS 8.5 at an existing
 * temporary folder and WAS 6.1 at a child path that is never created. A project on 8.5 is expected
 * to get OK reports for both path and version, and a project on 6.1 errors for both. A project
 * without a runtime is expected to get only an info.
 */
package com.ibm.jee.was.migration.validation.core.internal;

import static com.ibm.jee.was.migration.validation.core.internal.MigrationTestSupport.error;
import static com.ibm.jee.was.migration.validation.core.internal.MigrationTestSupport.info;
import static com.ibm.jee.was.migration.validation.core.internal.MigrationTestSupport.ok;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.osgi.util.NLS;
import org.junit.After;
import org.junit.Test;

public class WebSphereRuntimeValidatorTest {

	/**
	 * Empty temporary folder; File.delete removes it in cleanUp, which works only because
	 * "missing" is never created inside it.
	 */
	private File was85;

	@After
	public void cleanUp() throws Exception {
		MigrationTestSupport.setRuntimes(null);
		for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
			project.delete(true, null);
		}
		if (was85 != null) {
			was85.delete();
		}
	}

	@Test
	public void websphereRuntimeLocationAndVersion() throws Exception {
		was85 = Files.createTempDirectory("was85").toFile();
		File missing = new File(was85, "missing");
		// Two runtimes separated by ';', each as "name|runtime type id|location".
		MigrationTestSupport.setRuntimes("WAS 8.5|com.ibm.ws.ast.st.runtime.v85|" + was85 + ";WAS 6.1|com.ibm.ws.ast.st.runtime.v61|" + missing);

		IProject current = MigrationTestSupport.createProject("rt85", "WAS 8.5", "jst.web=3.0");
		assertEquals(Arrays.asList(ok(NLS.bind(WebSphereMigrationValidationMessages.ValidRuntimePath, was85.getPath())),
				ok(NLS.bind(WebSphereMigrationValidationMessages.ValidRuntimeVersion, "8.5"))),
				MigrationTestSupport.validate(WebSphereRuntimeValidator.class, current));

		IProject none = MigrationTestSupport.createProject("rtnone", null, "jst.web=3.0");
		assertEquals(Arrays.asList(info(WebSphereMigrationValidationMessages.NoRuntimeNoRuntimeValidation)),
				MigrationTestSupport.validate(WebSphereRuntimeValidator.class, none));

		// Three reports are expected: the path error, an info whose text the test does not fix,
		// then the version error.
		IProject old = MigrationTestSupport.createProject("rt61", "WAS 6.1", "jst.web=2.4");
		List<String> reports = MigrationTestSupport.validate(WebSphereRuntimeValidator.class, old);
		assertEquals(reports.toString(), 3, reports.size());
		assertEquals(error(NLS.bind(WebSphereMigrationValidationMessages.InvalidRuntimePath, missing.getPath())), reports.get(0));
		// Only the severity prefix is compared: "1 " is what info("") yields, since IStatus.INFO
		// is 1.
		assertEquals(info(""), reports.get(1).substring(0, 2));
		assertEquals(error(NLS.bind(WebSphereMigrationValidationMessages.InvalidRuntimeVersion, "6.1")), reports.get(2));
	}
}
