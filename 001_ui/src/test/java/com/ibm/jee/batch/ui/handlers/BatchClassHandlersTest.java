/*
 * Tests the handlers behind a batchlet's ref attribute: browsing batch.xml references and creating
 * or opening the referenced class. The project is created without the extra argument the other
 * tests pass, and its job folders are made by hand. An editor is opened on the job, and the
 * batchlet element comes from a separate parse of JOB. Dialog steps are queued with
 * whenDialogOpens before each handler call opens its dialog.
 */
package com.ibm.jee.batch.ui.handlers;

import static com.ibm.jee.batch.ui.BatchTestSupport.all;
import static com.ibm.jee.batch.ui.BatchTestSupport.button;
import static com.ibm.jee.batch.ui.BatchTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.jee.batch.ui.BatchTestSupport;
import com.ibm.jee.batch.ui.Messages;
import com.ibm.jee.batch.ui.browsers.BatchClassReferenceBrowser;

import java.io.StringReader;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class BatchClassHandlersTest {

	private static final String JOB = "<job id=\"j\" xmlns=\"http://xmlns.jcp.org/xml/ns/javaee\" version=\"1.0\">"
			+ "<step id=\"s1\"><batchlet ref=\"\"/></step></job>";

	private IProject project;
	private IEditorPart editor;
	private Element batchlet;

	@Before
	public void createJob() throws Exception {
		// With only three arguments, the batch-jobs folder is not there yet, so it is created
		// below before the job file is written.
		project = BatchTestSupport.createModuleProject("batchhandlers", "java", "jst.utility");
		project.getFolder("src/META-INF").create(true, true, null);
		project.getFolder("src/META-INF/batch-jobs").create(true, true, null);
		IFile job = BatchTestSupport.write(project, "src/META-INF/batch-jobs/j.xml", JOB);
		editor = IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), job);
		// the DOM the form editor hands to its hooks
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(JOB)));
		batchlet = (Element) document.getElementsByTagName("batchlet").item(0);
	}

	@After
	public void deleteProject() throws Exception {
		BatchTestSupport.delete(project);
	}

	@Test
	public void browseOffersTheBatchXmlReferences() throws Exception {
		// Two references are declared; cleanup is expected as the tree's first item.
		BatchTestSupport.write(project, "src/META-INF/batch.xml", "<batch-artifacts xmlns=\"http://xmlns.jcp.org/xml/ns/javaee\">"
				+ "<ref id=\"cleanup\" class=\"acme.batch.Cleanup\"/><ref id=\"reader\" class=\"acme.batch.Reader\"/></batch-artifacts>");
		String[] shown = new String[2];
		BatchTestSupport.whenDialogOpens(window -> {
			Dialog dialog = (Dialog) window;
			// This button switches the dialog to the list of batch.xml references, shown as a
			// two-column tree of id and class.
			click(button(dialog.getShell(), Messages.BrowseBatchClassDialog_BrowseBatchXML));
			Tree tree = all(dialog.getShell(), Tree.class).get(0);
			TreeItem cleanup = tree.getItem(0);
			shown[0] = cleanup.getText(0);
			shown[1] = cleanup.getText(1);
			tree.setSelection(cleanup);
			// setSelection sends no event, so Selection is fired with event.item set to the chosen
			// row.
			Event event = new Event();
			event.item = cleanup;
			tree.notifyListeners(SWT.Selection, event);
			click(button(dialog.getShell(), "OK"));
		});
		String ref = new BatchClassReferenceBrowser().invoke("", batchlet.getAttributeNode("ref"), batchlet, editor);
		assertEquals("cleanup", shown[0]);
		assertEquals("acme.batch.Cleanup", shown[1]);
		// The handler returns the reference id, not the class name.
		assertEquals("cleanup", ref);
	}

	@Test
	public void createOnAnEmptyRefRunsTheBatchletWizardAndReturnsTheClass() throws Exception {
		BatchTestSupport.whenDialogOpens(window -> {
			WizardDialog dialog = (WizardDialog) window;
			// Index 1 is the package and index 2 the class name, matching the field order the
			// wizard tests use.
			List<Text> fields = all(dialog.getCurrentPage().getControl(), Text.class);
			fields.get(1).setText("acme.batch");
			fields.get(2).setText("Cleaner");
			click(button(dialog.getShell(), "Finish"));
		});
		String ref = new NewBatchClassActionHandler().invoke("", batchlet.getAttributeNode("ref"), batchlet, editor);
		// The handler returns the fully qualified name of the class the wizard created, and the
		// generated source must compile.
		assertEquals("acme.batch.Cleaner", ref);
		String source = BatchTestSupport.read(project.getFile("src/acme/batch/Cleaner.java"));
		assertTrue(source, source.contains("public class Cleaner implements Batchlet {"));
		assertEquals(Collections.emptyList(), BatchTestSupport.compileErrors(project));

		// a ref that names an existing class opens it instead
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
		editor = IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), project.getFile("src/META-INF/batch-jobs/j.xml"));
		// For a ref naming an existing class in the project, the handler returns null and opens
		// that class's file.
		assertNull(new NewBatchClassActionHandler().invoke("acme.batch.Cleaner", batchlet.getAttributeNode("ref"), batchlet, editor));
		assertEquals(project.getFile("src/acme/batch/Cleaner.java"),
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor().getEditorInput().getAdapter(IFile.class));
		// a class of a library has no file to open
		assertNull(new NewBatchClassActionHandler().invoke("javax.batch.api.AbstractBatchlet", batchlet.getAttributeNode("ref"), batchlet, editor));
	}
}
