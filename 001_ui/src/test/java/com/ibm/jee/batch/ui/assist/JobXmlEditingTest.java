/*
 * Exercises the job XML editor's content assist, the providers of possible values for next and to,
 * and the field validators. Each test starts from a job file that the new-job wizard creates, then
 * overwrites it with JOB. Offsets found in JOB therefore match offsets in the editor's document.
 * contentAssist opens the editor, places the caret, triggers proposals and polls the UI until the
 * proposals table is filled. element parses JOB on its own into a DOM, which gives the validators
 * and value providers elements that mirror the file.
 */
package com.ibm.jee.batch.ui.assist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.jee.batch.ui.BatchTestSupport;
import com.ibm.jee.batch.ui.editor.FlowElementsAndDecisionValues;
import com.ibm.jee.batch.ui.editor.FlowElementsValues;
import com.ibm.jee.batch.ui.validation.ExistingClassValidation;
import com.ibm.jee.batch.ui.validation.ExistingRefValidation;
import com.ibm.jee.batch.ui.validation.FlowElementsValidation;
import com.ibm.jee.batch.ui.validation.Messages;
import com.ibm.jee.batch.ui.validation.PositiveIntegerValidation;
import com.ibm.jee.batch.ui.validation.SubstitutionSyntaxValidation;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class JobXmlEditingTest {

	/**
	 * In s1, next is empty, and each batchlet ref is a substitution with an empty name, so the
	 * assist has places to complete. Callers find the caret by the first occurrence of a snippet
	 * in this text, so a snippet that occurred earlier would move the caret.
	 */
	private static final String JOB = "<job id=\"j\" xmlns=\"http://xmlns.jcp.org/xml/ns/javaee\" version=\"1.0\">"
			+ "<properties><property name=\"inDir\" value=\"#{jobParameters['base']}\"/></properties>"
			+ "<step id=\"s1\" next=\"\"><batchlet ref=\"#{jobProperties['']}\"/></step>"
			+ "<step id=\"s2\"><batchlet ref=\"#{jobParameters['']}\"/></step></job>";

	/**
	 * list holds the popup table from the last contentAssist call so the next call can dispose it.
	 * viewer is the text viewer of that call, read after a proposal is applied.
	 */
	private IProject project;
	private IFile job;
	private ITextViewer viewer;
	private Table list;

	@Before
	public void createJob() throws Exception {
		project = BatchTestSupport.createModuleProject("batchjobxml", "java", "jst.utility", "com.ibm.jee.batch");
		WizardDialog dialog = BatchTestSupport.openWizard("com.ibm.jee.batch.ui.wizards.NewBatchJobFileWizard", new StructuredSelection(project));
		// The first Text of the wizard page takes the job name j, and the test then expects the
		// file at src/META-INF/batch-jobs/j.xml.
		BatchTestSupport.type(BatchTestSupport.all(dialog.getCurrentPage().getControl(), Text.class).get(0), "j");
		BatchTestSupport.click(BatchTestSupport.button(dialog.getShell(), "Finish"));
		job = project.getFile("src/META-INF/batch-jobs/j.xml");
		// The wizard's generated content is replaced by JOB, because contentAssist computes the
		// caret from JOB.indexOf and needs the document text to be identical.
		job.setContents(new ByteArrayInputStream(JOB.getBytes(StandardCharsets.UTF_8)), true, false, null);
	}

	@After
	public void deleteProject() throws Exception {
		BatchTestSupport.delete(project);
	}

	/**
	 * The proposals list that Ctrl+Space opens in the job's editor with the caret after the text
	 * before (the list of the request before is closed first).
	 */
	private Table contentAssist(String before) throws Exception {
		// Disposing the previous popup's shell keeps the polling loop below from returning that
		// stale table before the new one appears.
		if (list != null && !list.isDisposed()) {
			list.getShell().dispose();
		}
		IEditorPart editor = IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), job);
		viewer = (ITextViewer) editor.getAdapter(ITextOperationTarget.class);
		// Puts the caret right after the first occurrence of before. For example, before =
		// "next=\"" puts it between the empty quotes of s1's next attribute.
		viewer.setSelectedRange(JOB.indexOf(before) + before.length(), 0);
		Display display = Display.getCurrent();
		// readAndDispatch returns false once the queue is empty, so this loop drains the pending
		// events without blocking.
		while (display.readAndDispatch()) {
			// the editor settles, or its moves would close the list
		}
		((ITextOperationTarget) viewer).doOperation(ISourceViewer.CONTENTASSIST_PROPOSALS);
		// Polls for up to 10 seconds, dispatching one event per round. If no matching visible
		// table turns up, the AssertionError below ends the test.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end;) {
			display.readAndDispatch();
			for (Shell shell : display.getShells()) {
				for (Table table : BatchTestSupport.all(shell, Table.class)) {
					// the list is done when the computed proposals have replaced the "computing" entry
					if (shell.isVisible() && table.getItemCount() > 0 && table.getItem(0).getText() != null
							&& table.getItem(0).getData() instanceof CompletionProposal) {
						list = table;
						return table;
					}
				}
			}
		}
		throw new AssertionError("no proposals list");
	}

	/**
	 * Collects each row's displayed text in table order, so tests can assert both content and
	 * order.
	 */
	private static List<String> labels(Table list) {
		List<String> labels = new ArrayList<String>();
		for (TableItem item : list.getItems()) {
			labels.add(item.getText());
		}
		return labels;
	}

	/**
	 * Parses JOB, not the editor document, with the default factory, which is not namespace aware.
	 * getElementsByTagName therefore matches the plain tag names, and index counts matches in
	 * document order.
	 */
	private Element element(String tag, int index) throws Exception {
		return (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(JOB)))
				.getElementsByTagName(tag).item(index);
	}

	@Test
	public void contentAssistOffersOperatorsTargetsAndNextIds() throws Exception {
		// Job-level properties are offered with their owner, so inDir is labelled with job j.
		List<String> targets = labels(contentAssist("ref=\"#{jobProperties['"));
		assertTrue(targets.toString(), targets.contains("inDir - job j"));
		// the expression being completed names no parameter
		List<String> parameters = labels(contentAssist("ref=\"#{jobParameters['"));
		// The parameter named inside the property value, base, is offered as coming from a
		// property.
		assertTrue(parameters.toString(), parameters.contains("base - property"));
		// A label starting with " - " would be an entry with an empty name, such as the empty
		// jobParameters[''] in s2; none may appear.
		for (String label : parameters) {
			assertFalse(parameters.toString(), label.startsWith(" - "));
		}

		Table inNext = contentAssist("next=\"");
		// The four substitution operators come first, then the step ids. s1 itself is left out
		// because the caret is inside its own next attribute.
		assertEquals(List.of("jobParameters", "jobProperties", "systemProperties", "partitionPlan", "s2"), labels(inNext));
		inNext.setSelection(0);
		// setSelection sends no event, so DefaultSelection is fired by hand to apply the chosen
		// row as Enter would.
		inNext.notifyListeners(SWT.DefaultSelection, new Event());
		String text = viewer.getDocument().get();
		assertTrue(text, text.contains("next=\"#{jobParameters['']}\""));
		// the caret goes between the quotes of the target
		int caret = viewer.getSelectedRange().x;
		// 17 is the length of "#{jobParameters['", so the caret must sit right after the opening
		// quote, ahead of "']}".
		assertEquals("#{jobParameters['", text.substring(caret - 17, caret));

	}

	@Test
	public void possibleValuesOfNextAndTo() throws Exception {
		Element s1 = element("step", 0);
		// For s1's next attribute, s1 itself is excluded, leaving only s2. The first argument is
		// passed as null.
		Map<String, String> next = new FlowElementsAndDecisionValues().getPosibleValues(null, s1.getAttributeNode("next"), s1, job);
		assertEquals(List.of("s2"), new ArrayList<String>(next.keySet()));
		// With null node and element, the values still come from the job file: both steps, in
		// document order.
		Map<String, String> to = new FlowElementsValues().getPosibleValues(null, null, null, job);
		assertEquals(List.of("s1", "s2"), new ArrayList<String>(to.keySet()));
	}

	@Test
	public void fieldValidators() throws Exception {
		// Cleaner sits in the default package and carries the CDI name tidy. The project supplies
		// its own javax.inject.Named source so the annotation resolves.
		BatchTestSupport.write(project, "src/Cleaner.java", "@javax.inject.Named(\"tidy\") public class Cleaner {}");
		project.getFolder("src/javax").create(true, true, null);
		project.getFolder("src/javax/inject").create(true, true, null);
		BatchTestSupport.write(project, "src/javax/inject/Named.java", "package javax.inject; public @interface Named { String value() default \"\"; }");
		Element batchlet = element("batchlet", 0);
		ExistingRefValidation ref = new ExistingRefValidation();
		// An empty ref gets the empty-field message, and an unknown name is quoted in the error.
		// Either the class name or the CDI name passes.
		assertEquals(Messages.ErrorEmptyField, ref.validate("", null, batchlet, job).getMessage());
		assertTrue(ref.validate("nope", null, batchlet, job).getMessage().contains("'nope'"));
		assertNull(ref.validate("Cleaner", null, batchlet, job));
		assertNull(ref.validate("tidy", null, batchlet, job));
		assertNull(new ExistingClassValidation().validate("Cleaner", null, batchlet, job));
		// Class validation accepts only a real type name, so the CDI name tidy is reported as not
		// found.
		assertEquals(com.ibm.jee.batch.ui.Messages.TYPE_NOT_FOUND, new ExistingClassValidation().validate("tidy", null, batchlet, job).getMessage());

		SubstitutionSyntaxValidation syntax = new SubstitutionSyntaxValidation();
		// The name inside the brackets needs quotes, a default after ?: must end with a semicolon,
		// and the operator is case sensitive.
		assertEquals(Messages.ErrorMissingQuotes, syntax.validate("#{jobParameters[inDir]}", null, batchlet, job).getMessage());
		assertNull(syntax.validate("#{jobParameters['inDir']}?:x;", null, batchlet, job));
		assertEquals(Messages.ErrorMissingSemicolon, syntax.validate("#{jobParameters['inDir']}?:x", null, batchlet, job).getMessage());
		assertEquals(Messages.ErrorWrongCase, syntax.validate("#{JobParameters['inDir']}", null, batchlet, job).getMessage());

		Element s1 = element("step", 0);
		FlowElementsValidation flow = new FlowElementsValidation();
		// A sibling id passes, an unknown id is quoted in the message, and a substitution value
		// goes through the same quote check as the syntax validator.
		assertNull(flow.validate("s2", null, s1, job));
		assertTrue(flow.validate("s9", null, s1, job).getMessage().contains("'s9'"));
		assertEquals(Messages.ErrorMissingQuotes, flow.validate("#{jobParameters[next]}", null, s1, job).getMessage());

		PositiveIntegerValidation positive = new PositiveIntegerValidation();
		// Zero counts as valid. 3000000000 exceeds the int maximum of 2147483647, so it is
		// reported as not a number rather than as not positive.
		assertNull(positive.validate("0", null, s1, job));
		assertEquals(com.ibm.jee.batch.ui.Messages.NOT_POSITIVE_NUMBER, positive.validate("-1", null, s1, job).getMessage());
		assertEquals(com.ibm.jee.batch.ui.Messages.NOT_A_NUMBER, positive.validate("3000000000", null, s1, job).getMessage());
	}
}
