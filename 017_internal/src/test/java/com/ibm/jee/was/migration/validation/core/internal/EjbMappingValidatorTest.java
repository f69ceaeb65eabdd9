/*
 * Checks the registered EJB mapping validator against an EJB 2.1 project with two backend folders
 * under ejbModule/META-INF/backends, and against projects with no EJB module at all. For each
 * folder the expected reports come as one block: an info naming the folder, then the data model
 * file, the map file and the migration log results. A web project and a project with no facet
 * settings are each expected to give a single NoEjbModel info.
 */
package com.ibm.jee.was.migration.validation.core.internal;

import static com.ibm.jee.was.migration.validation.core.internal.MigrationTestSupport.error;
import static com.ibm.jee.was.migration.validation.core.internal.MigrationTestSupport.info;
import static com.ibm.jee.was.migration.validation.core.internal.MigrationTestSupport.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.osgi.util.NLS;
import org.junit.After;
import org.junit.Test;

public class EjbMappingValidatorTest {

	/**
	 * A minimal root element in the mapping namespace, which the validator is expected to load and
	 * report as MapFileCorrect; the ORACLE folder's "<unclosed>" map is expected to give
	 * MapFileIncorrect.
	 */
	private static final String MAP = "<ejbrdbmapping:EjbRdbDocumentRoot xmlns:ejbrdbmapping=\"ejbrdbmapping.xmi\"/>";

	/**
	 * Creating a project whose name already exists fails, so every project is deleted after the
	 * test.
	 */
	@After
	public void cleanUp() throws Exception {
		for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
			project.delete(true, null);
		}
	}

	@Test
	public void eachBackendFolderNeedsDataModelLoadableMapAndCleanLog() throws Exception {
		IProject ejb = MigrationTestSupport.createProject("ejbmap", null, "jst.ejb=2.1");
		MigrationTestSupport.write(ejb, "ejbModule/META-INF/ejb-jar.xml",
				"<ejb-jar xmlns=\"http://java.sun.com/xml/ns/j2ee\" version=\"2.1\"/>");
		MigrationTestSupport.write(ejb, "ejbModule/META-INF/backends/DB2/Map.mapxmi", MAP);
		// An empty log is expected to give NoBackendMigrationErrors; the non-empty ORACLE log is
		// expected to give BackendMigrationErrorsExist.
		MigrationTestSupport.write(ejb, "ejbModule/META-INF/backends/DB2/SQLModelMigration.log", "");
		// Only ORACLE gets a .dbm file, so DB2 is expected to report NoDataModelFile and ORACLE
		// DataModelFileExists.
		MigrationTestSupport.write(ejb, "ejbModule/META-INF/backends/ORACLE/ORACLE.dbm", "<dbm/>");
		MigrationTestSupport.write(ejb, "ejbModule/META-INF/backends/ORACLE/Map.mapxmi", "<unclosed>");
		MigrationTestSupport.write(ejb, "ejbModule/META-INF/backends/ORACLE/SQLModelMigration.log", "Table T not migrated");

		List<String> reports = MigrationTestSupport.validate(EjbMappingValidator.class, ejb);
		// The first seven reports are compared exactly; the bad map file is named by its platform
		// resource path, "/resource/<project>/<project-relative path>".
		assertEquals(Arrays.asList(info(NLS.bind(WebSphereMigrationValidationMessages.ValidatingBackendFolder, "DB2")),
				error(WebSphereMigrationValidationMessages.NoDataModelFile),
				ok(WebSphereMigrationValidationMessages.MapFileCorrect),
				ok(WebSphereMigrationValidationMessages.NoBackendMigrationErrors),
				info(NLS.bind(WebSphereMigrationValidationMessages.ValidatingBackendFolder, "ORACLE")),
				ok(WebSphereMigrationValidationMessages.DataModelFileExists),
				error(NLS.bind(WebSphereMigrationValidationMessages.MapFileIncorrect, "/resource/ejbmap/ejbModule/META-INF/backends/ORACLE/Map.mapxmi"))),
				reports.subList(0, 7));
		// Only the ERROR prefix of the eighth report is checked, because its message text is not
		// fixed by the test: error("") is "4 ", since IStatus.ERROR is 4.
		assertTrue(reports.get(7), reports.get(7).startsWith(error("")));
		assertEquals(error(NLS.bind(WebSphereMigrationValidationMessages.BackendMigrationErrorsExist,
				"ejbModule/META-INF/backends/ORACLE/SQLModelMigration.log")), reports.get(8));
		// Four reports for DB2 plus five for ORACLE.
		assertEquals(9, reports.size());

		IProject web = MigrationTestSupport.createProject("webmap", null, "jst.web=2.4");
		assertEquals(Arrays.asList(info(WebSphereMigrationValidationMessages.NoEjbModel)),
				MigrationTestSupport.validate(EjbMappingValidator.class, web));
		// Created directly, not through createProject, so the project has no facet settings file
		// at all.
		IProject plain = ResourcesPlugin.getWorkspace().getRoot().getProject("plainmap");
		plain.create(null);
		plain.open(null);
		assertEquals(Arrays.asList(info(WebSphereMigrationValidationMessages.NoEjbModel)),
				MigrationTestSupport.validate(EjbMappingValidator.class, plain));
	}
}
