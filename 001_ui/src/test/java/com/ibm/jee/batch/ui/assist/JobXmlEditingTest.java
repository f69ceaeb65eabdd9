package com.ibm.jee.batch.ui.assist;

import static org.junit.Assert.assertEquals;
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

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.wst.sse.ui.contentassist.CompletionProposalInvocationContext;
import org.eclipse.wst.sse.ui.contentassist.ICompletionProposalComputer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class JobXmlEditingTest {

	private static final String JOB = "<job id=\"j\" xmlns=\"http://xmlns.jcp.org/xml/ns/javaee\" version=\"1.0\">"
			+ "<properties><property name=\"inDir\" value=\"/tmp\"/></properties>"
			+ "<step id=\"s1\" next=\"\"><batchlet ref=\"#{jobProperties['']}\"/></step><step id=\"s2\"/></job>";

	private IProject project;
	private IFile job;
	private ITextViewer viewer;

	@Before
	public void createJob() throws Exception {
		project = BatchTestSupport.createModuleProject("batchjobxml", "java", "jst.utility", "com.ibm.jee.batch");
		job = BatchTestSupport.write(project, "src/META-INF/batch-jobs/j.xml", JOB);
	}

	@After
	public void deleteProject() throws Exception {
		BatchTestSupport.delete(project);
	}

	/** The proposals of the registered computer at the caret after the text before. */
	private List<ICompletionProposal> proposals(String before) throws Exception {
		ICompletionProposalComputer computer = null;
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.wst.sse.ui.completionProposal")) {
			if ("proposalComputer".equals(e.getName()) && "com.ibm.jee.batch.core.jobxml".equals(e.getChildren("contentType")[0].getAttribute("id"))) {
				computer = (ICompletionProposalComputer) e.createExecutableExtension("class");
			}
		}
		IEditorPart editor = IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), job);
		viewer = (ITextViewer) editor.getAdapter(ITextOperationTarget.class);
		int offset = JOB.indexOf(before) + before.length();
		viewer.setSelectedRange(offset, 0);
		@SuppressWarnings("unchecked")
		List<ICompletionProposal> proposals = computer.computeCompletionProposals(new CompletionProposalInvocationContext(viewer, offset), null);
		return proposals;
	}

	private static List<String> labels(List<ICompletionProposal> proposals) {
		List<String> labels = new ArrayList<String>();
		for (ICompletionProposal p : proposals) {
			labels.add(p.getDisplayString());
		}
		return labels;
	}

	private Element element(String tag, int index) throws Exception {
		return (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(JOB)))
				.getElementsByTagName(tag).item(index);
	}

	@Test
	public void contentAssistOffersOperatorsTargetsAndNextIds() throws Exception {
		List<String> targets = labels(proposals("ref=\"#{jobProperties['"));
		assertTrue(targets.toString(), targets.contains("inDir - job j"));

		List<ICompletionProposal> inNext = proposals("next=\"");
		assertEquals(List.of("jobParameters", "jobProperties", "systemProperties", "partitionPlan", "s2"), labels(inNext));
		inNext.get(0).apply(viewer.getDocument());
		String text = viewer.getDocument().get();
		assertTrue(text, text.contains("next=\"#{jobParameters['']}\""));
		// the caret goes between the quotes of the target
		int caret = inNext.get(0).getSelection(viewer.getDocument()).x;
		assertEquals("#{jobParameters['", text.substring(caret - 17, caret));

	}

	@Test
	public void possibleValuesOfNextAndTo() throws Exception {
		Element s1 = element("step", 0);
		Map<String, String> next = new FlowElementsAndDecisionValues().getPosibleValues(null, s1.getAttributeNode("next"), s1, job);
		assertEquals(List.of("s2"), new ArrayList<String>(next.keySet()));
		Map<String, String> to = new FlowElementsValues().getPosibleValues(null, null, null, job);
		assertEquals(List.of("s1", "s2"), new ArrayList<String>(to.keySet()));
	}

	@Test
	public void fieldValidators() throws Exception {
		BatchTestSupport.write(project, "src/Cleaner.java", "@javax.inject.Named(\"tidy\") public class Cleaner {}");
		project.getFolder("src/javax").create(true, true, null);
		project.getFolder("src/javax/inject").create(true, true, null);
		BatchTestSupport.write(project, "src/javax/inject/Named.java", "package javax.inject; public @interface Named { String value() default \"\"; }");
		Element batchlet = element("batchlet", 0);
		ExistingRefValidation ref = new ExistingRefValidation();
		assertEquals(Messages.ErrorEmptyField, ref.validate("", null, batchlet, job).getMessage());
		assertTrue(ref.validate("nope", null, batchlet, job).getMessage().contains("'nope'"));
		assertNull(ref.validate("Cleaner", null, batchlet, job));
		assertNull(ref.validate("tidy", null, batchlet, job));
		assertNull(new ExistingClassValidation().validate("Cleaner", null, batchlet, job));
		assertEquals(com.ibm.jee.batch.ui.Messages.TYPE_NOT_FOUND, new ExistingClassValidation().validate("tidy", null, batchlet, job).getMessage());

		SubstitutionSyntaxValidation syntax = new SubstitutionSyntaxValidation();
		assertEquals(Messages.ErrorMissingQuotes, syntax.validate("#{jobParameters[inDir]}", null, batchlet, job).getMessage());
		assertNull(syntax.validate("#{jobParameters['inDir']}?:x;", null, batchlet, job));
		assertEquals(Messages.ErrorMissingSemicolon, syntax.validate("#{jobParameters['inDir']}?:x", null, batchlet, job).getMessage());
		assertEquals(Messages.ErrorWrongCase, syntax.validate("#{JobParameters['inDir']}", null, batchlet, job).getMessage());

		Element s1 = element("step", 0);
		FlowElementsValidation flow = new FlowElementsValidation();
		assertNull(flow.validate("s2", null, s1, job));
		assertTrue(flow.validate("s9", null, s1, job).getMessage().contains("'s9'"));
		assertEquals(Messages.ErrorMissingQuotes, flow.validate("#{jobParameters[next]}", null, s1, job).getMessage());

		PositiveIntegerValidation positive = new PositiveIntegerValidation();
		assertNull(positive.validate("0", null, s1, job));
		assertEquals(com.ibm.jee.batch.ui.Messages.NOT_POSITIVE_NUMBER, positive.validate("-1", null, s1, job).getMessage());
		assertEquals(com.ibm.jee.batch.ui.Messages.NOT_A_NUMBER, positive.validate("3000000000", null, s1, job).getMessage());
	}
}
