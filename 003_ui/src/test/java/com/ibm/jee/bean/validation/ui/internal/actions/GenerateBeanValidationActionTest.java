/*
 * Checks the project pop-up contribution that generates the validation configuration. Its
 * enablement expression, read from the extension registry, must accept a Java project and reject a
 * project without the Java nature. Its action delegate, run on the Java project, must write
 * src/META-INF/validation.xml at version 1.1 with the configuration content type and make it the
 * active editor. Once the file exists, sending the same selection again must leave the action
 * disabled.
 */
package com.ibm.jee.bean.validation.ui.internal.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.jee.bean.validation.ui.UiTestSupport;

import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.expressions.EvaluationResult;
import org.eclipse.core.expressions.Expression;
import org.eclipse.core.expressions.ExpressionConverter;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class GenerateBeanValidationActionTest {

	private IProject project;
	private IProject plain;

	@Before
	public void createProjects() throws Exception {
		project = UiTestSupport.createJavaProject("bvaction");
		// plain gets no nature, unlike the project built by createJavaProject, so it is the case
		// the enablement expression must reject.
		plain = project.getWorkspace().getRoot().getProject("bvplain");
		plain.create(null);
		plain.open(null);
	}

	@After
	public void deleteProjects() throws Exception {
		// UiTestSupport.delete also closes the editor the action opened; no editor is ever opened
		// on plain, so a direct delete is enough for it.
		UiTestSupport.delete(project);
		plain.delete(true, null);
	}

	/**
	 * Looks up the popupMenus configuration element by its id and throws an AssertionError instead
	 * of returning null, so a missing or renamed contribution fails the test with a clear message.
	 */
	private static IConfigurationElement contribution() {
		for (IConfigurationElement element : Platform.getExtensionRegistry()
				.getConfigurationElementsFor("org.eclipse.ui.popupMenus")) {
			if ("com.ibm.jee.bean.validation.ui.projectContribution".equals(element.getAttribute("id"))) {
				return element;
			}
		}
		throw new AssertionError("no project pop-up contribution");
	}

	@Test
	public void popupOnJavaProjectCreatesValidationXmlOnce() throws Exception {
		IConfigurationElement contribution = contribution();
		// Converts the first enablement child into a core expression, so it can be evaluated
		// directly with each project as the default variable without showing a menu.
		Expression shown = ExpressionConverter.getDefault().perform(contribution.getChildren("enablement")[0]);
		assertEquals(EvaluationResult.TRUE, shown.evaluate(new EvaluationContext(null, project)));
		assertEquals(EvaluationResult.FALSE, shown.evaluate(new EvaluationContext(null, plain)));

		IActionDelegate delegate = (IActionDelegate) contribution.getChildren("action")[0].createExecutableExtension("class");
		// An anonymous Action with no behaviour is the IAction whose enabled state the delegate
		// sets and the test reads back.
		Action action = new Action() {
		};
		delegate.selectionChanged(action, new StructuredSelection(project));
		assertTrue(action.isEnabled());
		delegate.run(action);

		IFile config = project.getFile("src/META-INF/validation.xml");
		assertTrue(UiTestSupport.read(config).contains("version=\"1.1\""));
		assertEquals("com.ibm.jee.bean.validation.core.content.configuration",
				config.getContentDescription().getContentType().getId());
		assertEquals(config, PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor()
				.getEditorInput().getAdapter(IFile.class));

		// After the file exists, the same selection must disable the action, so the pop-up cannot
		// generate the configuration a second time for one project.
		delegate.selectionChanged(action, new StructuredSelection(project));
		assertFalse(action.isEnabled());
	}
}
