/*
 * Checks that the configuration and constraint mapping content types go only to Bean Validation
 * files of version 1.1. Each test runs against a fresh plain project named describers with an
 * empty META-INF folder, which is created before the test and deleted after it. contentType writes
 * an XML string to a path and returns the content type id the workspace assigns to the new file.
 */
package com.ibm.jee.bean.validation.core.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BeanDescribersTest {

	private static final String CONFIGURATION = "com.ibm.jee.bean.validation.core.content.configuration";
	private static final String CONSTRAINTS = "com.ibm.jee.bean.validation.core.content.constraints";

	private IProject project;

	@Before
	public void createProject() throws CoreException {
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("describers");
		project.create(null);
		project.open(null);
		project.getFolder("META-INF").create(true, true, null);
	}

	@After
	public void deleteProject() throws CoreException {
		project.delete(true, null);
	}

	private String contentType(String path, String xml) throws CoreException {
		IFile file = project.getFile(path);
		// create fails when the path is already taken, so each call within a test needs its own
		// path.
		file.create(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), true, null);
		return file.getContentDescription().getContentType().getId();
	}

	@Test
	public void configurationFileOfVersion11() throws CoreException {
		assertEquals(CONFIGURATION, contentType("META-INF/validation.xml",
				"<?xml version=\"1.0\"?>\n<validation-config xmlns=\"http://jboss.org/xml/ns/javax/validation/configuration\" version=\"1.1\"><default-provider>p.P</default-provider></validation-config>"));
		// validation.xml is already taken in META-INF, so the unversioned copy goes into a
		// separate folder named old.
		IFolder old = project.getFolder("old");
		old.create(true, true, null);
		String unversioned = contentType("old/validation.xml",
				"<?xml version=\"1.0\"?>\n<validation-config xmlns=\"http://jboss.org/xml/ns/javax/validation/configuration\"/>");
		// A root without a version attribute matches neither Bean Validation type.
		assertNotEquals(CONFIGURATION, unversioned);
		assertNotEquals(CONSTRAINTS, unversioned);
	}

	@Test
	public void constraintMappingsOfVersion11() throws CoreException {
		assertEquals(CONSTRAINTS, contentType("META-INF/constraints.xml",
				"<?xml version=\"1.0\"?>\n<constraint-mappings xmlns=\"http://jboss.org/xml/ns/javax/validation/mapping\" version=\"1.1\"><default-package>p</default-package></constraint-mappings>"));
		// The same root element with version 1.0 gets neither type, even though it is in META-INF.
		String old = contentType("META-INF/old.xml",
				"<?xml version=\"1.0\"?>\n<constraint-mappings xmlns=\"http://jboss.org/xml/ns/javax/validation/mapping\" version=\"1.0\"/>");
		assertNotEquals(CONFIGURATION, old);
		assertNotEquals(CONSTRAINTS, old);
	}
}
