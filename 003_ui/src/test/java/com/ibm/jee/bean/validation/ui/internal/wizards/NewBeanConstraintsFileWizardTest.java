/*
 * Opens the new constraint mapping file wizard from the workbench's new-wizard registry without
 * blocking, and drives its page through the file name field. The first test expects Finish to
 * create src/META-INF/constraints.xml with the constraints content type, list it in validation.xml
 * at version 1.1 and open it. It then expects a second run to propose constraints1.xml and to
 * insert its entry after the first and before any property. The second test checks the page's
 * error messages for an empty name, a taken name and a selection without a project.
 */
package com.ibm.jee.bean.validation.ui.internal.wizards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.jee.bean.validation.ui.UiTestSupport;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class NewBeanConstraintsFileWizardTest {

	private IProject project;

	@Before
	public void createProject() throws Exception {
		project = UiTestSupport.createJavaProject("bvwizard");
	}

	@After
	public void deleteProject() throws Exception {
		UiTestSupport.delete(project);
	}

	/**
	 * Builds the wizard from its registry id, as the New menu would, and inits it with the
	 * selection. setBlockOnOpen(false) lets open return, so the test can work the page while the
	 * dialog is showing.
	 */
	private WizardDialog openFromRegistry(IStructuredSelection selection) throws Exception {
		IWorkbench workbench = PlatformUI.getWorkbench();
		INewWizard wizard = (INewWizard) workbench.getNewWizardRegistry()
				.findWizard("com.ibm.jee.bean.validation.ui.newConstraintsFile").createWizard();
		wizard.init(workbench, selection);
		WizardDialog dialog = new WizardDialog(workbench.getActiveWorkbenchWindow().getShell(), wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	/**
	 * The file name field is the first Text found in the page's control tree.
	 */
	private static Text fileName(Control control) {
		return (Text) UiTestSupport.find(control, Text.class);
	}

	/**
	 * setText sends no key event, and the page is expected to revalidate on KeyUp, so that event
	 * is sent by hand.
	 */
	private static void type(Text text, String value) {
		text.setText(value);
		text.notifyListeners(SWT.KeyUp, new Event());
	}

	@Test
	public void createsMappingFileAndListsItInValidationXml() throws Exception {
		WizardDialog dialog = openFromRegistry(new StructuredSelection(project));
		NewBeanConstraintsFileWizardPage page = (NewBeanConstraintsFileWizardPage) dialog.getCurrentPage();
		// With no mapping file present, the proposed name is constraints.xml and the page is
		// already complete.
		assertEquals("constraints.xml", fileName(page.getControl()).getText());
		assertTrue(page.isPageComplete());
		UiTestSupport.press(dialog, "Finish");

		IFile mapping = project.getFile("src/META-INF/constraints.xml");
		assertTrue(mapping.exists());
		assertEquals("com.ibm.jee.bean.validation.core.content.constraints",
				mapping.getContentDescription().getContentType().getId());
		String config = UiTestSupport.read(project.getFile("src/META-INF/validation.xml"));
		assertTrue(config, config.contains("version=\"1.1\""));
		assertTrue(config, config.contains("<constraint-mapping>META-INF/constraints.xml</constraint-mapping>"));
		assertEquals(mapping, PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor()
				.getEditorInput().getAdapter(IFile.class));

		// a second file goes in before the properties, after the first one
		UiTestSupport.write(project, "src/META-INF/other.xml", "<x/>");
		IFile validation = project.getFile("src/META-INF/validation.xml");
		// A property is appended to validation.xml so the test can check where the second entry is
		// inserted.
		validation.setContents(new java.io.ByteArrayInputStream(config.replace("</validation-config>",
				"    <property name=\"a\">b</property>\n</validation-config>").getBytes("UTF-8")), true, false, null);
		dialog = openFromRegistry(new StructuredSelection(project));
		page = (NewBeanConstraintsFileWizardPage) dialog.getCurrentPage();
		Text name = fileName(page.getControl());
		// constraints.xml now exists, so the proposal counts up to constraints1.xml.
		assertEquals("constraints1.xml", name.getText());
		// A name typed without an extension must still complete the page and produce more.xml.
		type(name, "more");
		assertTrue(page.isPageComplete());
		UiTestSupport.press(dialog, "Finish");
		config = UiTestSupport.read(validation);
		int first = config.indexOf("META-INF/constraints.xml");
		int second = config.indexOf("<constraint-mapping>META-INF/more.xml</constraint-mapping>");
		// first > 0 places the first entry inside the file, and the second entry must fall between
		// it and the first property element.
		assertTrue(config, first > 0 && second > first && second < config.indexOf("<property"));
	}

	@Test
	public void refusesEmptyNameExistingFileAndNoProject() throws Exception {
		// META-INF exists before the wizard opens here, unlike in the first test.
		project.getFolder("src/META-INF").create(true, true, null);
		UiTestSupport.write(project, "src/META-INF/taken.xml", "<x/>");
		WizardDialog dialog = openFromRegistry(new StructuredSelection(project));
		NewBeanConstraintsFileWizardPage page = (NewBeanConstraintsFileWizardPage) dialog.getCurrentPage();
		Text name = fileName(page.getControl());
		type(name, "");
		assertFalse(page.isPageComplete());
		assertEquals(Messages.ErrorNewBeanConstraintsFileWizardPageFileNameEmpty, page.getErrorMessage());
		// taken without .xml must collide with taken.xml, so the name is checked with the
		// extension added.
		type(name, "taken");
		assertFalse(page.isPageComplete());
		assertEquals(Messages.ErrorNewBeanConstraintsFileWizardPageFileExists, page.getErrorMessage());
		type(name, "free.xml");
		assertNull(page.getErrorMessage());
		dialog.close();

		// With an empty selection the page has no project, so it must refuse completion from the
		// start.
		dialog = openFromRegistry(StructuredSelection.EMPTY);
		page = (NewBeanConstraintsFileWizardPage) dialog.getCurrentPage();
		assertFalse(page.isPageComplete());
		assertEquals(Messages.ErrorNewBeanConstraintsFileWizardPageProjectNotSelected, page.getErrorMessage());
		dialog.close();
	}
}
