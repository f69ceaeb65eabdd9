/*
 * Checks when the context-menu actions appear. The Package Explorer menu is read for a class
 * without @Entity, for persistence.xml in the JPA test project and for persistence.xml in a plain
 * project. Then the projectFacet property tester is evaluated directly, through the expressions
 * framework, on the persistence.xml model of the JPA project.
 */
package com.ibm.jee.jpa.entity.config.internal.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.expressions.EvaluationResult;
import org.eclipse.core.expressions.ExpressionConverter;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jpt.jpa.core.JpaProject;
import org.junit.Test;
import org.w3c.dom.Element;

import com.ibm.jee.jpa.entity.config.test.JpaTestProject;
import com.ibm.jee.jpa.entity.config.test.JpaUiTestCase;

/** The enablement of the context-menu actions: the Package Explorer's pop-up menu, and the registered property testers. */
public class JpaEntityPropertyTesterTest extends JpaUiTestCase {

	private static final String JDBC = "Configure JDBC Connection..."; //$NON-NLS-1$

	@Test
	public void entityActionOnlyOnEntitySourcesAndDeployOnlyWithTheFacet() throws Exception {
		project = JpaTestProject.create("cfgtesters");
		// Address has no @Entity, so its menu must not offer the entity configuration.
		project.write("src/company/Address.java", "package company;\n\npublic class Address {\n\tprivate String street;\n}\n"); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(ui.packageExplorerMenu(JavaCore.create(project.project.getFile("src/company/Address.java")), null).contains("Configure JPA Entities...")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(ui.packageExplorerMenu(project.project.getFile("src/META-INF/persistence.xml"), null).contains(JDBC)); //$NON-NLS-1$
		// A bare workspace project with no Java nature and no facet, given its own
		// META-INF/persistence.xml, so that the JDBC item can be checked on a file of the same
		// name outside a JPA project.
		IProject plain = ResourcesPlugin.getWorkspace().getRoot().getProject("cfgtestersplain"); //$NON-NLS-1$
		plain.create(null);
		plain.open(null);
		plain.getFolder("META-INF").create(true, true, null); //$NON-NLS-1$
		plain.getFile("META-INF/persistence.xml").create(new ByteArrayInputStream("<persistence/>".getBytes()), true, null); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			assertFalse(ui.packageExplorerMenu(plain.getFile("META-INF/persistence.xml"), null).contains(JDBC)); //$NON-NLS-1$
		} finally {
			// Deleted in finally, so the project is removed even when the assertion fails.
			plain.delete(true, true, null);
		}

		// The receiver is the persistence.xml object of the project's JPA model, not the workspace
		// file.
		Object persistenceXml = project.project.getAdapter(JpaProject.class).getContextRoot().getPersistenceXml();
		// The value is a facet id with an optional :version. The test project matches jpt.jpa and
		// jpt.jpa:2.0 but not jpt.jpa:1.0, and it does not match jst.web.
		assertEquals(EvaluationResult.TRUE, evaluate("com.ibm.jee.jpa.entity.config.projectFacet", "jpt.jpa", persistenceXml)); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(EvaluationResult.TRUE, evaluate("com.ibm.jee.jpa.entity.config.projectFacet", "jpt.jpa:2.0", persistenceXml)); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(EvaluationResult.FALSE, evaluate("com.ibm.jee.jpa.entity.config.projectFacet", "jpt.jpa:1.0", persistenceXml)); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(EvaluationResult.FALSE, evaluate("com.ibm.jee.jpa.entity.config.projectFacet", "jst.web", persistenceXml)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Evaluates {@code <test property=".." value=".."/>} on the receiver, as a menu's enablement does. */
	private static EvaluationResult evaluate(String property, String value, Object receiver) throws Exception {
		// Builds the element that a plugin.xml enablement would hold. ExpressionConverter turns it
		// into an Expression, and the EvaluationContext, which has no parent, makes the receiver
		// its default variable.
		Element test = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("test"); //$NON-NLS-1$
		test.setAttribute("property", property); //$NON-NLS-1$
		// With a null value the element carries no value attribute, so only the property is named.
		if (value != null)
			test.setAttribute("value", value); //$NON-NLS-1$
		return ExpressionConverter.getDefault().perform(test).evaluate(new EvaluationContext(null, receiver));
	}
}
