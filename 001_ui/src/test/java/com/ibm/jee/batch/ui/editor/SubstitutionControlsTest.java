/*
 * Checks the custom controls that the form editor builds for the next, restart and ref attributes.
 * The tests look at which choices a combo lists and how editing writes back to the DOM element.
 * Controls are created on a fresh shell whose parent is the workbench window, and each new control
 * is appended to it. The DOM is parsed from JOB separately, while the open editor supplies the
 * file context.
 */
package com.ibm.jee.batch.ui.editor;

import static com.ibm.jee.batch.ui.BatchTestSupport.all;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.jee.batch.ui.BatchTestSupport;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class SubstitutionControlsTest {

	/**
	 * s1 sits at top level with next="s3", flow f1 holds two steps, and s3 and decision d1 follow.
	 * The stop element's restart is empty.
	 */
	private static final String JOB = "<job id=\"j\" xmlns=\"http://xmlns.jcp.org/xml/ns/javaee\" version=\"1.0\">"
			+ "<step id=\"s1\" next=\"s3\"><batchlet ref=\"b\"/><stop on=\"X\" restart=\"\"/></step>"
			+ "<flow id=\"f1\"><step id=\"f1s1\"/><step id=\"f1s2\"/></flow><step id=\"s3\"/><decision id=\"d1\" ref=\"d\"/></job>";

	private IProject project;
	private IEditorPart editor;
	private Document document;
	private Shell shell;

	@Before
	public void openJob() throws Exception {
		project = BatchTestSupport.createModuleProject("batchcontrols", "java", "jst.utility", "com.ibm.jee.batch");
		editor = IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(),
				BatchTestSupport.write(project, "src/META-INF/batch-jobs/j.xml", JOB));
		document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(JOB)));
		// Every control in a test lands on this shell, so later controls are found by index. It is
		// disposed after each test.
		shell = new Shell(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
	}

	@After
	public void deleteProject() throws Exception {
		shell.dispose();
		BatchTestSupport.delete(project);
	}

	private Element element(String tag, int index) {
		return (Element) document.getElementsByTagName(tag).item(index);
	}

	@Test
	public void nextComboListsTheSameLevelAndWritesTheAttribute() {
		Element s1 = element("step", 0);
		new SubstitutionComboCustomObject().createCustomControl(s1, "next", shell, editor, null);
		Combo combo = all(shell, Combo.class).get(0);
		// The combo shows the current value s3 and lists the other top-level elements in document
		// order, excluding s1 itself.
		assertEquals("s3", combo.getText());
		assertArrayEquals(new String[] { "f1", "s3", "d1" }, combo.getItems());
		combo.setText("d1");
		assertEquals("d1", s1.getAttribute("next"));
		// next is optional, so clearing the text removes the attribute instead of leaving it
		// empty.
		combo.setText("");
		assertFalse("next is optional", s1.hasAttribute("next"));

		// inside a flow, the steps of the flow
		Element inFlow = element("step", 1);
		new SubstitutionComboCustomObject().createCustomControl(inFlow, "next", shell, editor, null);
		// Index 1 because the first combo is still on the shell. For f1s1 only its sibling f1s2
		// inside the flow is listed.
		assertArrayEquals(new String[] { "f1s2" }, all(shell, Combo.class).get(1).getItems());
	}

	@Test
	public void restartComboListsTheTopLevelElementsAndTextKeepsRequiredAttributes() {
		Element stop = element("stop", 0);
		new SubstitutionComboCustomObject().createCustomControl(stop, "restart", shell, editor, null);
		// restart lists the top-level flow and steps, as f1, s1, s3 rather than in document order,
		// and leaves out the decision d1.
		assertArrayEquals(new String[] { "f1", "s1", "s3" }, all(shell, Combo.class).get(0).getItems());

		Element batchlet = element("batchlet", 0);
		new SubstitutionTextCustomObject().createCustomControl(batchlet, "ref", shell, editor, null);
		Text text = all(shell, Text.class).get(0);
		assertEquals("b", text.getText());
		text.setText("#{jobParameters['impl']}");
		assertEquals("#{jobParameters['impl']}", batchlet.getAttribute("ref"));
		// ref is required, so clearing the text keeps the attribute, as the assertion below shows.
		text.setText("");
		assertTrue("ref is required", batchlet.hasAttribute("ref"));
	}

	@Test
	public void restartComboListsTheJobOfAFileWhoseDoctypeNamesADtdThatIsNotThere() throws Exception {
		// The doctype points at a job.dtd that does not exist; the combo must still list the same
		// targets from this editor's file.
		IEditorPart withDoctype = IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(),
				BatchTestSupport.write(project, "src/META-INF/batch-jobs/d.xml", "<!DOCTYPE job SYSTEM \"job.dtd\">" + JOB));
		new SubstitutionComboCustomObject().createCustomControl(element("stop", 0), "restart", shell, withDoctype, null);
		assertArrayEquals(new String[] { "f1", "s1", "s3" }, all(shell, Combo.class).get(0).getItems());
	}
}
