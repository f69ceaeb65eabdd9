/*
 * Drives the batch wizards through their SWT controls and checks the workspace they leave behind.
 * The two project wizard tests open the new batch project wizard, fill its name field, pass the
 * facet page and finish. They then inspect the facets, batch.xml and batch-jobs folder of the
 * created project, and the first also runs the decider class wizard on the result. The job file
 * wizard test works on a project made by BatchTestSupport and runs the wizard twice, the second
 * time to see the page refuse a taken name and an empty one. Each test keeps its project in one
 * field that the After method deletes.
 */
package com.ibm.jee.batch.ui.wizards;

import static com.ibm.jee.batch.ui.BatchTestSupport.all;
import static com.ibm.jee.batch.ui.BatchTestSupport.button;
import static com.ibm.jee.batch.ui.BatchTestSupport.click;
import static com.ibm.jee.batch.ui.BatchTestSupport.openWizard;
import static com.ibm.jee.batch.ui.BatchTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.jee.batch.core.internal.BatchFilesUtil;
import com.ibm.jee.batch.ui.BatchTestSupport;
import com.ibm.jee.batch.ui.facet.BatchFacetInstallPage;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wst.common.project.facet.core.FacetedProjectFramework;
import org.junit.After;
import org.junit.Test;

public class NewBatchProjectAndJobWizardsTest {

	/**
	 * Set by each test as soon as it knows its project; JUnit runs deleteProject after every test,
	 * whether it passed or failed.
	 */
	private IProject project;

	@After
	public void deleteProject() throws Exception {
		BatchTestSupport.delete(project);
	}

	@Test
	public void projectWizardCreatesABatchProjectWithItsFiles() throws Exception {
		WizardDialog dialog = openWizard("com.ibm.jee.batch.ui.wizards.NewBatchProjectWizard", StructuredSelection.EMPTY);
		assertTrue(dialog.getCurrentPage() instanceof NewBatchProjectWizardPage);
		// The page stays incomplete until a project name is typed into its first text field.
		assertFalse(dialog.getCurrentPage().isPageComplete());
		all(dialog.getCurrentPage().getControl(), Text.class).get(0).setText("jobs1");
		assertTrue(dialog.getCurrentPage().isPageComplete());
		click(button(dialog.getShell(), "Next >"));
		BatchFacetInstallPage facetPage = (BatchFacetInstallPage) dialog.getCurrentPage();
		// Every check box on the facet page is expected to be selected by default, and the box
		// text serves as the failure message.
		for (Button check : all(facetPage.getControl(), Button.class)) {
			assertTrue(check.getText(), check.getSelection());
		}
		click(button(dialog.getShell(), "Finish"));

		project = ResourcesPlugin.getWorkspace().getRoot().getProject("jobs1");
		assertTrue(FacetedProjectFramework.hasProjectFacet(project, "com.ibm.jee.batch", "1.0"));
		assertTrue(FacetedProjectFramework.hasProjectFacet(project, "jst.utility"));
		IFile batchXml = BatchFilesUtil.getBatchXmlFile(project);
		assertNotNull(batchXml);
		// The batch-jobs folder lies beside batch.xml, in the same META-INF folder.
		assertTrue(batchXml.getParent().getFolder(new org.eclipse.core.runtime.Path("batch-jobs")).exists());
		// a Java project whose META-INF is under its source folder, as the class wizards need
		assertTrue(project.hasNature(org.eclipse.jdt.core.JavaCore.NATURE_ID));
		assertEquals(project.getFile("src/META-INF/batch.xml"), batchXml);

		// a class wizard takes the new project and writes its class there
		dialog = openWizard("com.ibm.jee.batch.ui.wizards.NewDeciderClassWizard", new StructuredSelection(project));
		// The project combo is filled from the selection. The third text field (index 2) takes the
		// class name, and the class ends up in src with no package.
		assertEquals("jobs1", all(dialog.getCurrentPage().getControl(), Combo.class).get(0).getText());
		all(dialog.getCurrentPage().getControl(), Text.class).get(2).setText("PayDecider");
		click(button(dialog.getShell(), "Finish"));
		assertTrue(project.getFile("src/PayDecider.java").exists());
	}

	@Test
	public void projectWizardFacetPageLeavesOutBatchXml() throws Exception {
		WizardDialog dialog = openWizard("com.ibm.jee.batch.ui.wizards.NewBatchProjectWizard", StructuredSelection.EMPTY);
		all(dialog.getCurrentPage().getControl(), Text.class).get(0).setText("jobs2");
		click(button(dialog.getShell(), "Next >"));
		// In the first test the facet page opened with every box selected, so this one click
		// clears the batch.xml box.
		click(button(dialog.getCurrentPage().getControl(), com.ibm.jee.batch.ui.facet.Messages.BatchFacetInstallPage_CreateBatchXmlLbl));
		click(button(dialog.getShell(), "Finish"));
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("jobs2");
		// Without batch.xml the batch-jobs folder is still made, under META-INF of the project's
		// first batch root.
		assertTrue(BatchFilesUtil.getBatchRoots(project).get(0).getFolder(new org.eclipse.core.runtime.Path("META-INF/batch-jobs")).exists());
		assertEquals(null, BatchFilesUtil.getBatchXmlFile(project));
	}

	@Test
	public void jobWizardCreatesAndOpensTheJobAndRefusesEmptyOrTakenNames() throws Exception {
		// The project is built directly with the java, jst.utility and com.ibm.jee.batch facets,
		// so this test does not depend on the project wizard.
		project = BatchTestSupport.createModuleProject("jobs3", "java", "jst.utility", "com.ibm.jee.batch");
		WizardDialog dialog = openWizard("com.ibm.jee.batch.ui.wizards.NewBatchJobFileWizard", new StructuredSelection(project));
		NewBatchJobFileWizardPage page = (NewBatchJobFileWizardPage) dialog.getCurrentPage();
		assertEquals("jobs3", all(page.getControl(), Combo.class).get(0).getText());
		Text name = all(page.getControl(), Text.class).get(0);
		// "payroll" becomes both the file name payroll.xml and the job id checked below.
		type(name, "payroll");
		assertTrue(page.isPageComplete());
		click(button(dialog.getShell(), "Finish"));

		IFile job = project.getFile("src/META-INF/batch-jobs/payroll.xml");
		String xml = BatchTestSupport.read(job);
		assertTrue(xml, xml.contains("<job id=\"payroll\" xmlns=\"http://xmlns.jcp.org/xml/ns/javaee\""));
		// restartable is true while the page's first button is left alone; compare audit.xml at
		// the end.
		assertTrue(xml, xml.contains("restartable=\"true\""));
		assertEquals("com.ibm.jee.batch.core.jobxml", job.getContentDescription().getContentType().getId());
		// readAndDispatch returns false once no events are pending, so the loop drains the queue
		// and lets the editor requested by Finish open before the active editor is checked.
		while (PlatformUI.getWorkbench().getDisplay().readAndDispatch()) {
			// the editor opens
		}
		assertEquals(job, PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor()
				.getEditorInput().getAdapter(IFile.class));

		dialog = openWizard("com.ibm.jee.batch.ui.wizards.NewBatchJobFileWizard", new StructuredSelection(project));
		page = (NewBatchJobFileWizardPage) dialog.getCurrentPage();
		name = all(page.getControl(), Text.class).get(0);
		type(name, "payroll");
		// A second job with the same name in the same project is refused with the exists message.
		assertFalse(page.isPageComplete());
		assertEquals(Messages.Error_BatchJobFile_Exists, page.getErrorMessage());
		// After this edit the page shows the empty-name message in place of the exists message, so
		// the name is checked again on each change.
		type(name, "");
		assertFalse(page.isPageComplete());
		assertEquals(Messages.Error_BatchJobFile_Empty, page.getErrorMessage());
		// Clicks the page's first button, which the audit.xml check shows turns restartable off
		// for the next job.
		click(all(page.getControl(), Button.class).get(0));
		type(name, "audit");
		click(button(dialog.getShell(), "Finish"));
		xml = BatchTestSupport.read(project.getFile("src/META-INF/batch-jobs/audit.xml"));
		assertTrue(xml, xml.contains("restartable=\"false\""));
	}
}
