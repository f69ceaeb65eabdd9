/*
 * Sets up one shared EJB 3.0 project with two session beans, two entity classes and a bindings
 * file open in a text editor, and registers a server runtime through preferences. It then drives
 * each browse hook as a real UI round trip. Each hook opens a modal dialog and blocks, so a test
 * first schedules an answer with answer(), which polls the display timer for the new dialog.
 * when() waits inside that dialog until its table fills, and choose() selects a row and presses a
 * button by firing SWT events. The test then asserts the hook's return value and, where captured,
 * the rows offered.
 */
package com.ibm.jee.was.internal.descriptors.ui.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.jee.was.internal.descriptors.ui.waslibs.ValueWrapper;
import com.ibm.jee.was.internal.descriptors.ui.waslibs.WASLibLoader;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * Calls the browse hooks of the WebSphere descriptor editors as the form editor does, with the
 * project's ibm-ejb-jar-bnd.xml open, and answers the dialogs they open.
 */
public class DescriptorBrowseHooksTest {

	/**
	 * Used both in the runtime preference entry and in the project's facet settings, which links
	 * the two.
	 */
	private static final String RUNTIME = "WebSphere Application Server v8.5";
	private static IProject project;
	private static IEditorPart editor;

	@BeforeClass
	public static void openDescriptor() throws Exception {
		// The entry has the form name|runtime type id|location, with the location taken from the
		// host.target system property; closeDescriptor() removes it again.
		InstanceScope.INSTANCE.getNode("org.eclipse.wst.server.core").put("runtimes",
				RUNTIME + "|com.ibm.ws.ast.st.runtime.v85|" + System.getProperty("host.target") + "/was-runtime");
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("Shop");
		if (project.exists()) {
			project.delete(true, true, null);
		}
		project.create(null);
		project.open(null);
		// The Java nature is needed before JavaCore.create() can give the project a classpath.
		IProjectDescription description = project.getDescription();
		description.setNatureIds(new String[] { JavaCore.NATURE_ID });
		project.setDescription(description, null);
		// The facet settings name the runtime registered above.
		write(".settings/org.eclipse.wst.common.project.facet.core.xml", "<faceted-project><runtime name=\"" + RUNTIME + "\"/>"
				+ "<installed facet=\"java\" version=\"1.6\"/><installed facet=\"jst.ejb\" version=\"3.0\"/></faceted-project>");
		// Two session beans: Cart with a local business interface and Catalog with a remote one.
		write("ejbModule/META-INF/ejb-jar.xml", "<ejb-jar xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"3.0\"><enterprise-beans>"
				+ "<session><ejb-name>Cart</ejb-name><business-local>com.acme.CartLocal</business-local><ejb-class>com.acme.Cart</ejb-class></session>"
				+ "<session><ejb-name>Catalog</ejb-name><business-remote>com.acme.CatalogRemote</business-remote><ejb-class>com.acme.Catalog</ejb-class></session>"
				+ "</enterprise-beans></ejb-jar>");
		write("ejbModule/com/acme/CartLocal.java", "package com.acme;\npublic interface CartLocal {}\n");
		write("ejbModule/com/acme/CatalogRemote.java", "package com.acme;\npublic interface CatalogRemote {}\n");
		write("ejbModule/com/acme/Cart.java", "package com.acme;\npublic class Cart implements CartLocal {}\n");
		write("ejbModule/com/acme/Catalog.java", "package com.acme;\npublic class Catalog implements CatalogRemote {}\n");
		// entities annotated with the qualified name and with the imported simple name
		write("ejbModule/com/acme/Order.java", "package com.acme;\n@javax.persistence.Entity\npublic class Order {}\n");
		// The entity test expects both classes in qualified form, with com.acme.Order before
		// com.acme.data.Customer.
		write("ejbModule/com/acme/data/Customer.java", "package com.acme.data;\nimport javax.persistence.Entity;\n@Entity\npublic class Customer {}\n");
		// The Cart binding's interface element has an empty class attribute; the interface test
		// passes that element to its hook.
		IFile descriptor = write("ejbModule/META-INF/ibm-ejb-jar-bnd.xml", "<ejb-jar-bnd xmlns=\"http://websphere.ibm.com/xml/ns/javaee\" "
				+ "version=\"1.0\"><session name=\"Cart\"><interface class=\"\" binding-name=\"ejb/Cart\"/></session></ejb-jar-bnd>");
		// ejbModule is the only source folder and bin is the output folder.
		JavaCore.create(project).setRawClasspath(new IClasspathEntry[] { JavaCore.newSourceEntry(project.getFullPath().append("ejbModule")) },
				project.getFullPath().append("bin"), null);
		// Opened in the plain text editor; this part is what every hook receives as its editor
		// argument.
		editor = IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), descriptor,
				"org.eclipse.ui.DefaultTextEditor");
	}

	/** The hooks parent their dialogs on the active shell, as in the IDE with the editor in front. */
	@Before
	public void activateEditor() throws Exception {
		Shell shell = editor.getSite().getShell();
		shell.forceActive();
		// Pumps events for up to five seconds until the editor's shell is active; if it never
		// becomes active, the test runs anyway.
		for (long end = System.currentTimeMillis() + 5000; shell.getDisplay().getActiveShell() != shell && System.currentTimeMillis() < end;) {
			if (!shell.getDisplay().readAndDispatch()) {
				Thread.sleep(20);
			}
		}
	}

	@AfterClass
	public static void closeDescriptor() throws Exception {
		// Closes without saving.
		editor.getSite().getPage().closeEditor(editor, false);
		InstanceScope.INSTANCE.getNode("org.eclipse.wst.server.core").remove("runtimes");
		// Type dialogs of later tests list the history first: take this project's types out of it.
		org.eclipse.jdt.internal.corext.util.OpenTypeHistory history = org.eclipse.jdt.internal.corext.util.OpenTypeHistory.getInstance();
		// Runs before the project is deleted, while each history entry's type still resolves to
		// this project.
		for (org.eclipse.jdt.core.search.TypeNameMatch match : history.getTypeInfos()) {
			if (project.equals(match.getType().getJavaProject().getProject())) {
				history.remove(match);
			}
		}
		project.delete(true, true, null);
	}

	private static IFile write(String path, String text) throws Exception {
		IFile file = project.getFile(path);
		List<IFolder> missing = new ArrayList<>();
		// Walks upward from the file, inserting each missing folder at the front so the list ends
		// top-down; a child folder cannot be created before its parent.
		for (IContainer c = file.getParent(); c instanceof IFolder && !c.exists(); c = c.getParent()) {
			missing.add(0, (IFolder) c);
		}
		for (IFolder folder : missing) {
			folder.create(true, true, null);
		}
		file.create(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), true, null);
		return file;
	}

	/** Runs the answer on the next dialog that opens, within that dialog's event loop. */
	private static void answer(Consumer<Shell> answer) {
		// Must be called on the UI thread before the blocking hook call: Display.getCurrent() is
		// null on other threads, and the timer keeps firing inside the modal dialog's event loop.
		Display display = Display.getCurrent();
		Shell workbench = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		long end = System.currentTimeMillis() + 30000;
		// A one-element array lets the lambda reschedule itself.
		Runnable[] poll = new Runnable[1];
		poll[0] = () -> {
			for (Shell shell : display.getShells()) {
				// A dialog is any visible shell other than the workbench window whose data is a
				// JFace Window; the first match gets the answer, and only once.
				if (shell != workbench && shell.isVisible() && shell.getData() instanceof Window) {
					answer.accept(shell);
					return;
				}
			}
			if (System.currentTimeMillis() < end) {
				display.timerExec(100, poll[0]);
			} else {
				System.out.println("no dialog among " + java.util.Arrays.toString(display.getShells()));
			}
		};
		display.timerExec(100, poll[0]);
	}

	/** Waits within the dialog's event loop until the condition holds, then runs the action. */
	private static void when(Shell shell, java.util.function.BooleanSupplier condition, Runnable action) {
		// Polls every 100 ms for up to 30 seconds.
		long end = System.currentTimeMillis() + 30000;
		Runnable[] poll = new Runnable[1];
		poll[0] = () -> {
			if (condition.getAsBoolean()) {
				action.run();
			} else if (System.currentTimeMillis() < end) {
				shell.getDisplay().timerExec(100, poll[0]);
			} else {
				// On timeout it prints any table rows and closes the dialog so the blocked hook
				// can return.
				System.out.println("gave up on " + shell + ": " + (rowCount(shell) > 0 ? rows(shell) : ""));
				((Window) shell.getData()).close();
			}
		};
		shell.getDisplay().timerExec(100, poll[0]);
	}

	private static <T extends Control> T find(Control control, Class<T> type, String text) {
		// Depth-first search; a non-null text matches only a Button with exactly that label, so a
		// text lookup for any other type finds nothing.
		if (type.isInstance(control) && (text == null || control instanceof Button && text.equals(((Button) control).getText()))) {
			return type.cast(control);
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				T found = find(child, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static int rowCount(Shell shell) {
		Table table = find(shell, Table.class, null);
		// Zero while the dialog has no table yet.
		return table == null ? 0 : table.getItemCount();
	}

	private static List<String> rows(Shell shell) {
		List<String> rows = new ArrayList<>();
		// Throws NullPointerException when the shell holds no table.
		for (TableItem item : find(shell, Table.class, null).getItems()) {
			rows.add(item.getText());
		}
		return rows;
	}

	/** Selects the row whose text starts with the prefix and presses the button. */
	private static void choose(Shell shell, String prefix, String button) {
		// Only the first row that starts with the prefix is selected; with no match nothing is
		// selected and the button is still pressed.
		Table table = find(shell, Table.class, null);
		for (TableItem item : table.getItems()) {
			if (item.getText().startsWith(prefix)) {
				table.setSelection(item);
				// setSelection() sends no event, so Selection is fired by hand to let the viewer
				// update its state.
				table.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
				break;
			}
		}
		// The button is found by its exact label, such as the dialog's Finish, OK or Cancel text.
		find(shell, Button.class, button).notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
	}

	private static Element beanElement() throws Exception {
		// Parsed without namespace awareness, since only the element structure is used.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(project.getFile("ejbModule/META-INF/ibm-ejb-jar-bnd.xml").getContents()).getDocumentElement();
	}

	@Test
	public void localeHooksReturnTheChosenCodes() {
		// The trailing space matches a row labelled "de - ..." and no longer code that also starts
		// with de.
		answer(shell -> choose(shell, "de ", IDialogConstants.FINISH_LABEL));
		assertEquals("de", new BrowseForLanguage().invoke("", null, null, editor));
		answer(shell -> choose(shell, "CH ", IDialogConstants.FINISH_LABEL));
		// The current value FR is passed in, and the newly chosen code comes back.
		assertEquals("CH", new BrowseForCountry().invoke("FR", null, null, editor));
		answer(shell -> choose(shell, "CH ", IDialogConstants.CANCEL_LABEL));
		// Cancelling the country dialog returns null.
		assertNull(new BrowseForCountry().invoke("FR", null, null, editor));
	}

	@Test
	public void sessionBeanHookReturnsTheChosenEjbNameAndTheOldValueOnCancel() throws Exception {
		// The first child is the session element because the fixture has no whitespace between
		// elements.
		Element session = (Element) beanElement().getFirstChild();
		List<String> offered = new ArrayList<>();
		answer(shell -> {
			offered.addAll(rows(shell));
			choose(shell, "Catalog", IDialogConstants.FINISH_LABEL);
		});
		assertEquals("Catalog", new BrowseForSessionBean().invoke("Cart", session, session, editor));
		// Both session beans of ejb-jar.xml are offered, in sorted order.
		assertEquals(List.of("Cart", "Catalog"), offered);
		answer(shell -> choose(shell, "Catalog", IDialogConstants.CANCEL_LABEL));
		// Unlike the country hook, a cancelled session bean dialog returns the value passed in.
		assertEquals("Cart", new BrowseForSessionBean().invoke("Cart", session, session, editor));
	}

	@Test
	public void entityHookOffersTheProjectsEntityClasses() {
		List<String> offered = new ArrayList<>();
		answer(shell -> {
			offered.addAll(rows(shell));
			choose(shell, "com.acme.data.Customer", IDialogConstants.FINISH_LABEL);
		});
		assertEquals("com.acme.data.Customer", new BrowseForEntityClass().invoke("", null, null, editor));
		// Both entity classes are offered fully qualified, whichever annotation form they use.
		assertEquals(List.of("com.acme.Order", "com.acme.data.Customer"), offered);
	}

	@Test
	public void interfaceHookPrefillsTheBusinessInterfaceOfTheEnclosingBean() throws Exception {
		Element session = (Element) beanElement().getFirstChild();
		// The Cart binding's interface element, whose class attribute is empty.
		Element binding = (Element) session.getFirstChild();
		// The type dialog lists what the Java index holds: let it take in the new sources first.
		new org.eclipse.jdt.core.search.SearchEngine().searchAllTypeNames(null, 0, "CartLocal".toCharArray(),
				org.eclipse.jdt.core.search.SearchPattern.R_EXACT_MATCH, org.eclipse.jdt.core.search.IJavaSearchConstants.TYPE,
				org.eclipse.jdt.core.search.SearchEngine.createWorkspaceScope(), new org.eclipse.jdt.core.search.TypeNameRequestor() {
				}, org.eclipse.jdt.core.search.IJavaSearchConstants.WAIT_UNTIL_READY_TO_SEARCH, null);
		// Only the pre-filled pattern brings the interface into the list.
		answer(shell -> when(shell, () -> rowCount(shell) > 0 && rows(shell).get(0).startsWith("CartLocal"),
				() -> choose(shell, "CartLocal", IDialogConstants.OK_LABEL)));
		// The row only starts with the simple name, but the hook returns the qualified name.
		assertEquals("com.acme.CartLocal", new BrowseForInterface().invoke("", binding, binding, editor));
	}

	@Test
	public void packageHookReturnsTheChosenPackageOfTheProject() {
		List<String> offered = new ArrayList<>();
		// Waits for the package list to fill before reading and choosing.
		answer(shell -> when(shell, () -> rowCount(shell) > 0, () -> {
			offered.addAll(rows(shell));
			choose(shell, "com.acme.data", IDialogConstants.OK_LABEL);
		}));
		assertEquals("com.acme.data", new BrowseForJavaPackage().invoke("", null, null, editor));
		// Besides com.acme.data, the project's other package com.acme is offered too.
		assertTrue(offered.toString(), offered.contains("com.acme"));
	}

	@Test
	public void wasLibLoaderReadsTheConfigurationValuesOfTheRuntimesJpaProvider() {
		ValueWrapper driver = null;
		// If several values share the property, the last one wins.
		for (ValueWrapper value : WASLibLoader.getInstance().getValues()) {
			if ("ConnectionDriverName".equals(value.getProperty())) { // openjpa.ConnectionDriverName
				driver = value;
			}
		}
		assertTrue("the driver setting is among the values", driver != null);
		// The driver setting's equivalent keys must include the standard
		// javax.persistence.jdbc.driver name.
		assertTrue(driver.getEquivalentKeys().toString(), driver.getEquivalentKeys().contains("javax.persistence.jdbc.driver"));
	}

	@Test
	public void wasLibLoaderReadsTheValuesOfAProjectWithoutRuntimeFromItsOwnThinClient() throws Exception {
		// A Java project with no facets and no libraries is brought to the front.
		IProject plain = javaProjectInFront("NoThinClient");
		IProject thin = null;
		try {
			// With neither a runtime nor a thin client library, the loader reads no values.
			assertEquals(0, WASLibLoader.getInstance().getValues().length);
			// The second project puts the runtime location's JPA thin client jar on its classpath.
			thin = javaProjectInFront("ThinClient", JavaCore.newLibraryEntry(new Path(System.getProperty("host.target")
					+ "/was-runtime/runtimes/com.ibm.ws.jpa.thinclient_8.5.0.jar"), null, null));
			assertTrue(Arrays.stream(WASLibLoader.getInstance().getValues()).anyMatch(value -> "ConnectionDriverName".equals(value.getProperty())));
		} finally {
			// Later tests use the static editor, so every editor is closed and the bindings file
			// reopened before the extra projects are deleted.
			IWorkbenchPage page = editor.getSite().getPage();
			page.closeAllEditors(false);
			editor = IDE.openEditor(page, project.getFile("ejbModule/META-INF/ibm-ejb-jar-bnd.xml"), "org.eclipse.ui.DefaultTextEditor");
			plain.delete(true, true, null);
			if (thin != null) {
				thin.delete(true, true, null);
			}
		}
	}

	/** A Java project without facets, with the given libraries, whose file is open in the active editor. */
	private static IProject javaProjectInFront(String name, IClasspathEntry... libraries) throws Exception {
		// Unlike openDescriptor(), nothing is deleted first, so a leftover project of this name
		// makes create() fail.
		IProject other = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		other.create(null);
		other.open(null);
		IProjectDescription description = other.getDescription();
		description.setNatureIds(new String[] { JavaCore.NATURE_ID });
		other.setDescription(description, null);
		// The classpath holds only the given libraries, with no source folder.
		JavaCore.create(other).setRawClasspath(libraries, other.getFullPath().append("bin"), null);
		IFile file = other.getFile("notes.xml");
		file.create(new ByteArrayInputStream("<notes/>".getBytes(StandardCharsets.UTF_8)), true, null);
		// Opening notes.xml makes this project's file the active editor.
		IDE.openEditor(editor.getSite().getPage(), file, "org.eclipse.ui.DefaultTextEditor");
		return other;
	}
}
