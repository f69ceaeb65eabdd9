/*
 * Drives the form editor's hyperlink handlers against a Java project holding src stubs of the
 * javax.validation types, with an empty configuration file open in its editor and DOM items built
 * by hand. Each handler opens a modal wizard or selection dialog, so every test first registers a
 * timer-driven answer through UiTestSupport.whenWizardOpens or whenDialogOpens and only then calls
 * invoke. That answer fills in and closes the dialog while invoke is still blocked. The tests
 * check the value each handler returns (a class name or path, or null when it only opened an
 * existing target) and the files or editors it leaves behind.
 */
package com.ibm.jee.bean.validation.ui.internal.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.jee.bean.validation.core.content.BeanFileGenerator;
import com.ibm.jee.bean.validation.ui.UiTestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.jdt.core.IJavaModelMarker;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.ui.wizards.NewTypeWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.dialogs.SelectionDialog;
import org.eclipse.ui.ide.IDE;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** The editor hyperlinks, called as the form editor calls them: value, item node, its element, the editor. */
public class EditorHandlersTest {

	private IProject project;
	/**
	 * editor is the form editor on validation.xml and is passed as the last argument of each
	 * handler; page is kept to close editors and to see which one is active.
	 */
	private IEditorPart editor;
	private IWorkbenchPage page;

	@Before
	public void openEditor() throws Exception {
		project = UiTestSupport.createJavaProject("bvhandlers");
		// Parent folders are created one at a time because IFolder.create needs an existing
		// parent. The stub sources give the type searches and the new-type wizards real types to
		// find and implement.
		for (String folder : new String[] { "src/javax", "src/javax/validation", "src/javax/validation/spi", "src/com", "src/com/x" }) {
			project.getFolder(folder).create(true, true, null);
		}
		UiTestSupport.write(project, "src/javax/validation/spi/ValidationProvider.java",
				"package javax.validation.spi;\npublic interface ValidationProvider<T> {}\n");
		UiTestSupport.write(project, "src/com/x/Foo.java", "package com.x;\npublic class Foo {}\n");
		// TraversableResolver gets two abstract methods, so the generated class compiles only if
		// the wizard writes their stubs, which the first test checks.
		UiTestSupport.write(project, "src/javax/validation/TraversableResolver.java", "package javax.validation;\n"
				+ "public interface TraversableResolver {\n\tboolean isReachable(Object bean, String property);\n"
				+ "\tboolean isCascadable(Object bean, String property);\n}\n");
		// The editor opened on this file is what each handler receives as its context.
		IFile config = BeanFileGenerator.createEmptyConfigurationFile(project);
		page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		editor = IDE.openEditor(page, config);
	}

	@After
	public void deleteProject() throws Exception {
		UiTestSupport.delete(project);
	}

	/**
	 * Queues an answer for the next new-type wizard: set the package and the type name, then press
	 * Finish. It must be called before invoke, because the modal wizard blocks invoke until it
	 * closes.
	 */
	private static void createType(String packageName, String typeName) {
		UiTestSupport.whenWizardOpens(dialog -> {
			NewTypeWizardPage typePage = (NewTypeWizardPage) dialog.getCurrentPage();
			// The package is taken from the page's own package fragment root, so the type lands in
			// the source folder the wizard page already holds, here src.
			typePage.setPackageFragment(typePage.getPackageFragmentRoot().getPackageFragment(packageName), true);
			typePage.setTypeName(typeName, true);
			UiTestSupport.press(dialog, "Finish");
		});
	}

	/** Answers the next type dialog: filters it, waits for the type of the simple name, notes the rows offered and chooses it. */
	private static void chooseType(String filter, String simpleName, List<String> offered) {
		UiTestSupport.whenDialogOpens(SelectionDialog.class, dialog -> {
			((Text) UiTestSupport.find(dialog.getShell(), Text.class)).setText(filter);
			Table table = (Table) UiTestSupport.find(dialog.getShell(), Table.class);
			// The table may still be empty when the dialog appears, so the answer polls every 300
			// ms, up to a 30 s deadline, for a row of simpleName.
			long deadline = System.currentTimeMillis() + 30000;
			Display display = table.getDisplay();
			display.timerExec(300, new Runnable() {
				public void run() {
					int chosen = -1;
					for (int i = 0; i < table.getItemCount(); i++) {
						// Matching simpleName followed by a space keeps a longer name from
						// counting; for example the row for CheckedBean does not match Checked.
						if (table.getItem(i).getText().startsWith(simpleName + " ")) {
							chosen = i;
						}
					}
					// After the deadline the rows are recorded anyway, and setSelection(-1)
					// selects nothing, so a missing type fails on the handler's result instead of
					// hanging the test.
					if (chosen < 0 && System.currentTimeMillis() < deadline) {
						display.timerExec(300, this);
						return;
					}
					// Every row left after filtering is recorded, so the tests can assert that
					// exactly one type was offered.
					for (TableItem item : table.getItems()) {
						offered.add(item.getText());
					}
					table.setSelection(chosen);
					// Table.setSelection raises no event, so a Selection event is sent by hand for
					// the dialog to take the chosen row.
					table.notifyListeners(SWT.Selection, new Event());
					UiTestSupport.press(dialog, "OK");
					// If OK did not close the dialog, it is closed here so that invoke returns and
					// the test can fail on its result instead of blocking.
					if (dialog.getShell() != null) {
						dialog.close();
					}
				}
			});
		});
	}

	/**
	 * Project-relative path of the file in the active editor, used to check which file a handler
	 * opened.
	 */
	private String activeFile() {
		return page.getActiveEditor().getEditorInput().getAdapter(IFile.class).getProjectRelativePath().toString();
	}

	@Test
	public void createClassImplementsTheItemTypeOrOpensTheNamedClass() throws Exception {
		// The XML has no whitespace, so getFirstChild of the root is the traversable-resolver
		// element itself.
		Document config = UiTestSupport.parse("<validation-config version=\"1.1\"><traversable-resolver/></validation-config>");
		Element resolver = (Element) config.getDocumentElement().getFirstChild();
		createType("p", "MyResolver");
		// An empty value means no class is named yet, so the handler runs the wizard and must
		// return the new type's qualified name; the class must implement the interface the item is
		// for.
		assertEquals("p.MyResolver", new ValidationXMLCreateClassHandler().invoke("", resolver, config.getDocumentElement(), editor));
		IFile created = project.getFile("src/p/MyResolver.java");
		String source = UiTestSupport.read(created);
		assertTrue(source, source.contains("implements TraversableResolver"));
		// the class compiles: the stubs of the interface's methods are written
		project.build(IncrementalProjectBuilder.FULL_BUILD, null);
		// Any error-level Java problem on the new file fails this check, so the wizard's method
		// stubs must satisfy TraversableResolver.
		assertTrue(source, created.findMaxProblemSeverity(IJavaModelMarker.JAVA_MODEL_PROBLEM_MARKER, true, 0) < IMarker.SEVERITY_ERROR);

		Document mapping = UiTestSupport.parse("<constraint-mappings version=\"1.1\"><default-package>com.x</default-package>"
				+ "<bean class=\"Foo\"><class><constraint annotation=\"\"/></class></bean></constraint-mappings>");
		Element constraint = (Element) mapping.getElementsByTagName("constraint").item(0);
		// For the annotation attribute of a constraint, the wizard must create an annotation type,
		// which is checked through the Java model.
		createType("p", "MyConstraint");
		assertEquals("p.MyConstraint", new ConstraintMappingXMLCreateClassHandler().invoke("",
				constraint.getAttributeNode("annotation"), constraint, editor));
		assertTrue(JavaCore.create(project).findType("p.MyConstraint").isAnnotation());

		// Closing all editors first makes the active editor after invoke the one the handler
		// itself opened.
		page.closeAllEditors(false);
		Element bean = (Element) mapping.getElementsByTagName("bean").item(0);
		// With a value already present, the handler must open that class, resolving Foo through
		// the mapping's default-package com.x, and return null instead of a name.
		assertNull(new ConstraintMappingXMLCreateClassHandler().invoke("Foo", bean.getAttributeNode("class"), bean, editor));
		assertEquals("src/com/x/Foo.java", activeFile());
	}

	@Test
	public void constraintMappingLinkCreatesFileWithoutListingItOrOpensIt() throws Exception {
		Document config = UiTestSupport.parse("<validation-config version=\"1.1\"><constraint-mapping/></validation-config>");
		Element item = (Element) config.getDocumentElement().getFirstChild();
		// The new-mapping wizard is accepted with its default values.
		UiTestSupport.whenWizardOpens(dialog -> UiTestSupport.press(dialog, "Finish"));
		// The returned path is relative to src. Unlike the wizard run from the New menu, this flow
		// must not list the new file in validation.xml on disk.
		assertEquals("META-INF/constraints.xml", new ConstraintsMappingHandler().invoke("", item, config.getDocumentElement(), editor));
		assertTrue(project.getFile("src/META-INF/constraints.xml").exists());
		assertFalse(UiTestSupport.read(project.getFile("src/META-INF/validation.xml")).contains("constraint-mapping"));

		page.closeAllEditors(false);
		// Given a path, the handler must open that mapping file and return null; a new editor on
		// validation.xml is passed because all editors were just closed.
		assertNull(new ConstraintsMappingHandler().invoke("META-INF/constraints.xml", item, config.getDocumentElement(),
				IDE.openEditor(page, project.getFile("src/META-INF/validation.xml"))));
		assertEquals("src/META-INF/constraints.xml", activeFile());
	}

	@Test
	public void browseOffersTheContainersMappingFilesButNotValidationXml() throws Exception {
		// Both this file and the validation.xml from setup sit in META-INF, so the tree must offer
		// only constraints.xml.
		UiTestSupport.write(project, "src/META-INF/constraints.xml", "<constraint-mappings/>");
		Document config = UiTestSupport.parse("<validation-config version=\"1.1\"><constraint-mapping/></validation-config>");
		List<String> offered = new ArrayList<String>();
		UiTestSupport.whenDialogOpens(ElementTreeSelectionDialog.class, dialog -> {
			Tree tree = (Tree) UiTestSupport.find(dialog.getShell(), Tree.class);
			// The first root item is taken as META-INF. An Expand event is sent by hand so the
			// viewer creates its children before they are read.
			TreeItem metaInf = tree.getItem(0);
			Event expand = new Event();
			expand.item = metaInf;
			tree.notifyListeners(SWT.Expand, expand);
			metaInf.setExpanded(true);
			for (TreeItem item : metaInf.getItems()) {
				offered.add(((IResource) item.getData()).getName());
			}
			tree.setSelection(metaInf.getItem(0));
			Event select = new Event();
			select.item = metaInf.getItem(0);
			// Setting the tree selection raises no event, so the Selection event lets the dialog
			// record the choice before OK is pressed.
			tree.notifyListeners(SWT.Selection, select);
			UiTestSupport.press(dialog, "OK");
		});
		assertEquals("META-INF/constraints.xml", new ConstraintsMappingBrowseHandler().invoke("",
				config.getDocumentElement().getFirstChild(), config.getDocumentElement(), editor));
		assertEquals(Arrays.asList("constraints.xml"), offered);
	}

	@Test
	public void browseForClassOffersImplementationsOfTheItemType() throws Exception {
		UiTestSupport.write(project, "src/com/x/Provider.java",
				"package com.x;\npublic class Provider implements javax.validation.spi.ValidationProvider<Object> {}\n");
		UiTestSupport.write(project, "src/com/x/ProvHelper.java", "package com.x;\npublic class ProvHelper {}\n");
		Document config = UiTestSupport.parse("<validation-config version=\"1.1\"><default-provider/></validation-config>");
		List<String> offered = new ArrayList<String>();
		// The filter Prov matches both Provider and ProvHelper by name, so a single offered row
		// shows the dialog lists only ValidationProvider implementations.
		chooseType("Prov", "Provider", offered);
		assertEquals("com.x.Provider", new ValidationXMLBrowseClassHandler().invoke("",
				config.getDocumentElement().getFirstChild(), config.getDocumentElement(), editor));
		assertEquals(offered.toString(), 1, offered.size());
	}

	@Test
	public void browseForConstraintAnnotationOffersTheAnnotationTypes() throws Exception {
		UiTestSupport.write(project, "src/com/x/Checked.java", "package com.x;\npublic @interface Checked {}\n");
		UiTestSupport.write(project, "src/com/x/CheckedBean.java", "package com.x;\npublic class CheckedBean {}\n");
		Document mapping = UiTestSupport.parse("<constraint-mappings version=\"1.1\"><bean class=\"com.x.Foo\"><class>"
				+ "<constraint annotation=\"\"/></class></bean></constraint-mappings>");
		Element constraint = (Element) mapping.getElementsByTagName("constraint").item(0);
		List<String> offered = new ArrayList<String>();
		// Checked is also a prefix of the class CheckedBean, so a single offered row shows that
		// only annotation types are listed.
		chooseType("Checked", "Checked", offered);
		assertEquals("com.x.Checked", new ConstraintMappingXMLBrowseClassHandler().invoke("",
				constraint.getAttributeNode("annotation"), constraint, editor));
		assertEquals(offered.toString(), 1, offered.size());
	}
}
