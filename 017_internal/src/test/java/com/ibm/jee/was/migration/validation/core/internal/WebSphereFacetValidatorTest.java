/*
 * Checks the registered facet validator against a runtime named "WAS 8.5" that is set through the
 * server runtimes preference. Three projects are expected to produce these reports: one with two
 * WebSphere web facets of different versions, one with a facet version newer than the runtime, and
 * one with no runtime at all. Expected messages are built from the same message keys and
 * facet-version strings the validator uses.
 */
package com.ibm.jee.was.migration.validation.core.internal;

import static com.ibm.jee.was.migration.validation.core.internal.MigrationTestSupport.error;
import static com.ibm.jee.was.migration.validation.core.internal.MigrationTestSupport.info;
import static com.ibm.jee.was.migration.validation.core.internal.MigrationTestSupport.ok;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.osgi.util.NLS;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.junit.After;
import org.junit.Test;

public class WebSphereFacetValidatorTest {

	@After
	public void cleanUp() throws Exception {
		// The runtimes preference outlives the test, so it is reset here along with deleting the
		// projects.
		MigrationTestSupport.setRuntimes(null);
		for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
			project.delete(true, null);
		}
	}

	/**
	 * Uses the facet framework's own text for a version, so the expected message matches however
	 * IProjectFacetVersion renders itself.
	 */
	private static String facet(String id, String version) {
		return ProjectFacetsManager.getProjectFacet(id).getVersion(version).toString();
	}

	private static String compatible(String id, String version) {
		return ok(NLS.bind(WebSphereMigrationValidationMessages.FacetRuntimeCompatible, facet(id, version), "WAS 8.5"));
	}

	@Test
	public void facetVersionsAgainstRuntimeAndEachOther() throws Exception {
		// One runtime in "name|runtime type id|location" form; the projects below refer to it by
		// name.
		MigrationTestSupport.setRuntimes("WAS 8.5|com.ibm.ws.ast.st.runtime.v85|/");

		// Both WebSphere facets are expected to be compatible with WAS 8.5, yet their differing
		// versions are expected to give DifferentFacetVersions; jst.web gets no compatibility
		// report.
		IProject mixed = MigrationTestSupport.createProject("mixed", "WAS 8.5", "jst.web=3.0",
				"com.ibm.websphere.extended.web=8.5", "com.ibm.websphere.coexistence.web=7.0");
		assertEquals(Arrays.asList(compatible("com.ibm.websphere.extended.web", "8.5"), compatible("com.ibm.websphere.coexistence.web", "7.0"),
				error(WebSphereMigrationValidationMessages.DifferentFacetVersions),
				ok(WebSphereMigrationValidationMessages.FacetPrerequisiteExists)),
				MigrationTestSupport.validate(WebSphereFacetValidator.class, mixed));

		// Version 9.0 is expected to be incompatible with WAS 8.5, and with a single WebSphere
		// facet there is no DifferentFacetVersions report.
		IProject newer = MigrationTestSupport.createProject("newer", "WAS 8.5", "jst.web=3.0", "com.ibm.websphere.extended.web=9.0");
		assertEquals(Arrays.asList(
				error(NLS.bind(WebSphereMigrationValidationMessages.FacetRuntimeNotCompatible, facet("com.ibm.websphere.extended.web", "9.0"), "WAS 8.5")),
				error(WebSphereMigrationValidationMessages.NoFacetPrerequisite)),
				MigrationTestSupport.validate(WebSphereFacetValidator.class, newer));

		// Without a runtime the only report expected is an info, and no facet checks are run.
		IProject none = MigrationTestSupport.createProject("norun", null, "com.ibm.websphere.extended.web=8.5");
		assertEquals(Arrays.asList(info(WebSphereMigrationValidationMessages.NoRuntimeNoFacetValidation)),
				MigrationTestSupport.validate(WebSphereFacetValidator.class, none));
	}
}
