/*
 * Opens the batch class wizards by extension id, fills their fields and checks the generated Java
 * source, batch.xml and the compile result. The project has no batch facet argument, and setup
 * writes its own javax.inject.Named so @Named compiles. One test makes an ItemReader named by CDI.
 * The other makes a Batchlet on AbstractBatchlet mapped in batch.xml, then shows that a second
 * class cannot reuse the same id.
 */
package com.ibm.jee.batch.ui.wizards;

import static com.ibm.jee.batch.ui.BatchTestSupport.all;
import static com.ibm.jee.batch.ui.BatchTestSupport.button;
import static com.ibm.jee.batch.ui.BatchTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.jee.batch.ui.BatchTestSupport;

import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class NewBatchClassWizardsTest {

	private IProject project;

	@Before
	public void createProject() throws Exception {
		project = BatchTestSupport.createModuleProject("batchutil", "java", "jst.utility");
		// the CDI API, which a server runtime puts on the build path of a Java EE project
		project.getFolder("src/javax").create(true, true, null);
		project.getFolder("src/javax/inject").create(true, true, null);
		BatchTestSupport.write(project, "src/javax/inject/Named.java", "package javax.inject;\n"
				+ "@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)\n"
				+ "public @interface Named { String value() default \"\"; }\n");
	}

	@After
	public void deleteProject() throws Exception {
		BatchTestSupport.delete(project);
	}

	private static WizardDialog open(String kind) throws Exception {
		// The id is built from the kind, so "ItemReader" yields
		// com.ibm.jee.batch.ui.wizards.NewItemReaderClassWizard. The selection is empty, yet the
		// source folder is still defaulted, as asserted below.
		return BatchTestSupport.openWizard("com.ibm.jee.batch.ui.wizards.New" + kind + "ClassWizard", StructuredSelection.EMPTY);
	}

	/** Source folder, package, class name, superclass, CDI name, batch.xml id. */
	private static List<Text> fields(WizardDialog dialog) {
		return all(dialog.getCurrentPage().getControl(), Text.class);
	}

	@Test
	public void itemReaderReferencedByCdiName() throws Exception {
		WizardDialog dialog = open("ItemReader");
		// The page and the wizard are both needed: the page exposes the CDI and mapping buttons,
		// and the wizard exposes the data model and the created id.
		NewBatchClassBaseWizard wizard = (NewBatchClassBaseWizard) dialog.getCurrentPage().getWizard();
		NewBatchClassBaseWizardPage page = (NewBatchClassBaseWizardPage) dialog.getCurrentPage();
		List<Text> fields = fields(dialog);
		assertEquals("/batchutil/src", fields.get(0).getText());
		// The kind presets the implemented interface in the data model.
		assertEquals(Collections.singletonList("javax.batch.api.chunk.ItemReader"), wizard.getDataModel().getProperty("NewJavaClassDataModel.INTERFACES"));
		fields.get(1).setText("acme.batch");
		// Finishing is blocked until a class name is entered.
		assertFalse("no class name", wizard.canFinish());
		fields.get(2).setText("CsvReader");
		click(page.cdiSupportButton);
		// The CDI name is the class name with a lower-case first letter: CsvReader becomes
		// csvReader.
		assertEquals("csvReader", fields.get(4).getText());
		assertTrue(wizard.canFinish());
		click(button(dialog.getShell(), "Finish"));

		// With CDI chosen, the created id the wizard reports is the CDI name.
		assertEquals("csvReader", wizard.getCreatedClassId());
		IFile file = project.getFile("src/acme/batch/CsvReader.java");
		String source = BatchTestSupport.read(file);
		assertTrue(source, source.contains("import javax.inject.Named;"));
		// @Named has no value, since the default name already equals csvReader.
		assertTrue(source, source.contains("@Named\npublic class CsvReader implements ItemReader {"));
		// Each of these ItemReader method signatures must be generated.
		for (String method : new String[] { "public void open(Serializable ", "public void close() throws Exception",
				"public Object readItem() throws Exception", "public Serializable checkpointInfo() throws Exception" }) {
			assertTrue(source, source.contains(method));
		}
		assertEquals(Collections.emptyList(), BatchTestSupport.compileErrors(project));
	}

	@Test
	public void batchletReferencedByBatchXmlIdExtendingTheAbstractBatchlet() throws Exception {
		WizardDialog dialog = open("Batchlet");
		NewBatchClassBaseWizard wizard = (NewBatchClassBaseWizard) dialog.getCurrentPage().getWizard();
		NewBatchClassBaseWizardPage page = (NewBatchClassBaseWizardPage) dialog.getCurrentPage();
		List<Text> fields = fields(dialog);
		fields.get(1).setText("acme.batch");
		fields.get(2).setText("Cleanup");
		// Choosing the abstract superclass fills the superclass field and clears the preset
		// interface, as the next two assertions show.
		click(button(page.getControl(), Messages.USE_ABSTRACT_SUPERCLASS));
		assertEquals("javax.batch.api.AbstractBatchlet", fields.get(3).getText());
		assertEquals(Collections.emptyList(), wizard.getDataModel().getProperty("NewJavaClassDataModel.INTERFACES"));
		// The mapping button enables the batch.xml id field, index 5.
		click(page.mappingButton);
		assertTrue(fields.get(5).isEnabled());
		fields.get(5).setText("cleanup");
		click(button(dialog.getShell(), "Finish"));

		assertEquals("cleanup", wizard.getCreatedClassId());
		String batchXml = BatchTestSupport.read(project.getFile("src/META-INF/batch.xml"));
		// Finishing writes batch.xml with a ref entry mapping the id to the class.
		assertTrue(batchXml, batchXml.contains("<ref id=\"cleanup\" class=\"acme.batch.Cleanup\"/>"));
		String source = BatchTestSupport.read(project.getFile("src/acme/batch/Cleanup.java"));
		assertTrue(source, source.contains("public class Cleanup extends AbstractBatchlet {"));
		assertTrue(source, source.contains("public String process() throws Exception"));
		// Only process is generated, since AbstractBatchlet already supplies stop.
		assertFalse("stop() is implemented by AbstractBatchlet", source.contains("stop()"));
		assertEquals(Collections.emptyList(), BatchTestSupport.compileErrors(project));

		// the id is taken now
		dialog = open("Batchlet");
		wizard = (NewBatchClassBaseWizard) dialog.getCurrentPage().getWizard();
		fields = fields(dialog);
		fields.get(1).setText("acme.batch");
		fields.get(2).setText("Other");
		click(((NewBatchClassBaseWizardPage) dialog.getCurrentPage()).mappingButton);
		fields.get(5).setText("cleanup");
		// The id cleanup is already in batch.xml, so finishing is blocked and the page's error
		// message names the id.
		assertFalse(wizard.canFinish());
		assertTrue(dialog.getCurrentPage().getErrorMessage(), dialog.getCurrentPage().getErrorMessage().contains("cleanup"));
		// The wizard never finished, so its dialog is closed by hand.
		dialog.close();
	}
}
