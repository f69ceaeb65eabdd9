/*
 * Tests the two handlers for exception class values: one runs a new-class wizard, and one browses
 * existing types. The first part creates BadRecord through the wizard and checks the returned name
 * and the generated source. The second part searches for that type in the browse dialog and
 * expects the same name back.
 */
package com.ibm.jee.batch.ui.handlers;

import static com.ibm.jee.batch.ui.BatchTestSupport.all;
import static com.ibm.jee.batch.ui.BatchTestSupport.button;
import static com.ibm.jee.batch.ui.BatchTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.jee.batch.ui.BatchTestSupport;
import com.ibm.jee.batch.ui.browsers.JavaExceptionBrowser;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.ui.wizards.NewClassWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ExceptionClassHandlersTest {

	private IProject project;
	private IEditorPart editor;

	@Before
	public void openJob() throws Exception {
		project = BatchTestSupport.createModuleProject("batchexceptions", "java", "jst.utility", "com.ibm.jee.batch");
		editor = IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(),
				BatchTestSupport.write(project, "src/META-INF/batch-jobs/j.xml", "<job id=\"j\" xmlns=\"http://xmlns.jcp.org/xml/ns/javaee\" version=\"1.0\"/>"));
	}

	@After
	public void deleteProject() throws Exception {
		BatchTestSupport.delete(project);
	}

	@Test
	public void createThenBrowseAnExceptionClass() throws Exception {
		BatchTestSupport.whenDialogOpens(window -> {
			NewClassWizardPage page = (NewClassWizardPage) ((WizardDialog) window).getCurrentPage();
			// The package and type name are set through the page's own API rather than through its
			// Text fields.
			page.setPackageFragment(page.getPackageFragmentRoot().getPackageFragment("acme.batch"), true);
			page.setTypeName("BadRecord", true);
			click(button(window.getShell(), "Finish"));
		});
		// The handler is called with an empty value and null attribute and element, and returns
		// the new class's qualified name.
		assertEquals("acme.batch.BadRecord", new NewJavaExceptionClassActionHandler().invoke("", null, null, editor));
		String source = BatchTestSupport.read(project.getFile("src/acme/batch/BadRecord.java"));
		assertTrue(source, source.contains("public class BadRecord extends Exception"));
		assertNull("a set value is left alone", new NewJavaExceptionClassActionHandler().invoke("x.Y", null, null, editor));

		BatchTestSupport.whenDialogOpens(window -> {
			// Typing the prefix starts the type search, which fills the table asynchronously.
			all(window.getShell(), Text.class).get(0).setText("BadRec");
			Table table = all(window.getShell(), Table.class).get(0);
			// Waits up to 60 seconds for matches. With none, the dialog is cancelled so the test
			// fails at the assertion below rather than hanging.
			long end = System.currentTimeMillis() + 60000;
			while (table.getItemCount() == 0 && System.currentTimeMillis() < end) {
				if (!Display.getCurrent().readAndDispatch()) {
					Display.getCurrent().sleep();
				}
			}
			if (table.getItemCount() == 0) {
				click(button(window.getShell(), "Cancel"));
				return;
			}
			table.setSelection(0);
			// setSelection sends no event, so Selection is fired to let the dialog take the chosen
			// type.
			table.notifyListeners(SWT.Selection, new Event());
			click(button(window.getShell(), "OK"));
		});
		// the dialog's parent is the active shell, as when the user clicks in the editor
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().forceActive();
		while (Display.getCurrent().readAndDispatch()) {
			// the window gets the focus
		}
		assertEquals("acme.batch.BadRecord", new JavaExceptionBrowser().invoke("", null, null, editor));
	}
}
