/*
 * Drives two dialogs opened from the job editor: the substitution dialog that builds an attribute
 * value, and the dialog that adds a property under a batchlet's properties. Setup writes a Java
 * class with @BatchProperty fields and opens the job in an editor. The DOM handed to the dialogs
 * is a separate parse of JOB. Each test registers, through whenDialogOpens, the actions to run
 * once the dialog shows, then calls the code that opens it and checks the returned value.
 */
package com.ibm.jee.batch.ui.dialogs;

import static com.ibm.jee.batch.ui.BatchTestSupport.all;
import static com.ibm.jee.batch.ui.BatchTestSupport.button;
import static com.ibm.jee.batch.ui.BatchTestSupport.click;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ibm.jee.batch.ui.BatchTestSupport;
import com.ibm.jee.batch.ui.Messages;
import com.ibm.jee.batch.ui.handlers.XMLSubstitutionDialogHandler;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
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

public class EditorDialogsTest {

	/**
	 * There are two properties elements, the job's and the empty one inside the batchlet; the
	 * property test uses index 1, the batchlet's.
	 */
	private static final String JOB = "<job id=\"j\" xmlns=\"http://xmlns.jcp.org/xml/ns/javaee\" version=\"1.0\">"
			+ "<properties><property name=\"inDir\" value=\"/tmp\"/></properties>"
			+ "<step id=\"s1\"><batchlet ref=\"acme.batch.Cleaner\"><properties/></batchlet></step></job>";

	private IProject project;
	private IEditorPart editor;
	private Document document;

	@Before
	public void openJob() throws Exception {
		project = BatchTestSupport.createModuleProject("batchdialogs", "java", "jst.utility", "com.ibm.jee.batch");
		project.getFolder("src/acme").create(true, true, null);
		project.getFolder("src/acme/batch").create(true, true, null);
		// One field takes the explicit name outDir and one takes its field name limit. other has
		// no annotation and must not be offered.
		BatchTestSupport.write(project, "src/acme/batch/Cleaner.java", "package acme.batch;\n"
				+ "import javax.batch.api.BatchProperty;\n"
				+ "public class Cleaner {\n"
				+ "  @BatchProperty(name = \"outDir\") String target;\n"
				+ "  @BatchProperty String limit;\n"
				+ "  String other;\n}\n");
		editor = IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(),
				BatchTestSupport.write(project, "src/META-INF/batch-jobs/j.xml", JOB));
		document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(JOB)));
	}

	@After
	public void deleteProject() throws Exception {
		BatchTestSupport.delete(project);
	}

	/** Runs the event loop until the combo has items (they come from a background lookup). */
	private static void waitForItems(Combo combo) {
		// After 20 seconds the loop gives up silently, and the caller's select or assertion then
		// fails.
		long end = System.currentTimeMillis() + 20000;
		while (combo.getItemCount() == 0 && System.currentTimeMillis() < end) {
			// Sleeping when no event is pending makes the loop wait for the background lookup
			// instead of spinning.
			if (!Display.getCurrent().readAndDispatch()) {
				Display.getCurrent().sleep();
			}
		}
	}

	@Test
	public void substitutionDialogBuildsTheValueFromAListedTarget() throws Exception {
		Element batchlet = (Element) document.getElementsByTagName("batchlet").item(0);
		BatchTestSupport.whenDialogOpens(window -> {
			Combo operator = all(window.getShell(), Combo.class).get(0);
			// select alone sends no event, so Selection is fired to let the dialog react. Index 1
			// is the jobProperties operator, as the expected result shows.
			operator.select(1);
			operator.notifyListeners(SWT.Selection, new Event());
			Combo target = all(window.getShell(), Combo.class).get(1);
			waitForItems(target);
			target.select(target.indexOf("inDir - job j"));
			// The first Text holds the default value, which the dialog puts after ?: and ends with
			// a semicolon.
			all(window.getShell(), Text.class).get(0).setText("/data");
			click(button(window.getShell(), Messages.SUBSTITUTION_INSERT));
			click(button(window.getShell(), "OK"));
		});
		String value = new XMLSubstitutionDialogHandler().invoke("", batchlet.getAttributeNode("ref"), batchlet, editor);
		// Operator jobProperties, target inDir and default /data combine into this single
		// expression.
		assertEquals("#{jobProperties['inDir']}?:/data;", value);
	}

	@Test
	public void newPropertyOffersTheBatchPropertiesOfTheReferencedClass() throws Exception {
		Element properties = (Element) document.getElementsByTagName("properties").item(1);
		// A one-element array lets the lambda hand the combo items back to the test.
		String[][] items = new String[1][];
		BatchTestSupport.whenDialogOpens(window -> {
			Combo name = all(window.getShell(), Combo.class).get(0);
			waitForItems(name);
			items[0] = name.getItems();
			name.setText("limit");
			click(button(window.getShell(), "OK"));
		});
		Element property = new PropertyCreationDialog().create(properties, editor);
		// The two annotated names are listed as limit then outDir, not in field order. The
		// unannotated field is absent.
		assertArrayEquals(new String[] { "limit", "outDir" }, items[0]);
		assertEquals("limit", property.getAttribute("name"));
		assertEquals(properties, property.getParentNode());

		// Cancelling the dialog makes create return null and add nothing.
		BatchTestSupport.whenDialogOpens(window -> click(button(window.getShell(), "Cancel")));
		assertEquals(null, new PropertyCreationDialog().create(properties, editor));
	}
}
