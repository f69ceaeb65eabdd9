/*
 * Tests the "Generate Tables from Entities" command and its DDL job on throwaway JPA projects that
 * target a WebSphere runtime type. jpaProject builds each project and a fake runtime folder, which
 * it stores in the static field was; tearDown deletes the folder, the project and the runtime
 * preference. A test either runs the command through the handler service (generateDdl) or builds
 * and schedules GenerateDdlJob reflectively (startJob). Both go through drive, which polls the
 * display every 100 ms while the work runs. On each poll it records and dismisses message boxes
 * and message dialogs into messages and hands any wizard to wizardDriver, and the tests then
 * assert on messages and on the DDL file.
 */
package com.ibm.jee.jpa.ddlgeneration.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jface.dialogs.IconAndMessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jpt.jpa.core.JpaPreferences;
import org.eclipse.jpt.jpa.core.JpaProject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.internal.gtk.GTK;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISources;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.eclipse.wst.server.core.ServerCore;
import org.eclipse.wst.server.core.internal.facets.FacetUtil;
import org.junit.After;
import org.junit.Test;

import com.ibm.jee.jpa.ddlgeneration.nls.Messages;

/**
 * "Generate Tables from Entities" on a project of the WebSphere JPA 2.0 platform, run as Dali's command runs it, and the
 * DDL job that the command's licence check guards.
 */
public class GenerateDdlTest {

	/**
	 * Dialog texts in the order the driver found them; message boxes are stored as "title:
	 * message" and JFace message dialogs as their message alone.
	 */
	private final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Answers each visible wizard dialog on every poll; while it is null, the driver leaves
	 * wizards open.
	 */
	private Consumer<WizardDialog> wizardDriver;
	private IProject project;
	/**
	 * Temporary folder standing for the WebSphere install; it is static because jpaProject is
	 * static, and each jpaProject call replaces it.
	 */
	private static Path was;

	@After
	public void tearDown() throws Exception {
		wizardDriver = null;
		// Passing false closes the editors without saving, so an opened Table.ddl cannot block the
		// project delete.
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
		if (project != null)
			project.delete(true, true, null);
		// Drops the runtime that jpaProject defined, so the next test's
		// ServerCore.getRuntimes()[0] is the runtime it defined itself.
		InstanceScope.INSTANCE.getNode(ServerCore.PREFERENCE_NODE).remove(ServerCore.RUNTIMES_SETTING);
		try (java.util.stream.Stream<Path> files = Files.walk(was)) {
			// Reverse path order puts each file before its folder, so every folder is already
			// empty when it is deleted.
			files.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
		}
	}

	@Test
	public void notLicensedWarningAndNoDdlOnWebSphere85() throws Exception {
		project = jpaProject("ddlunlicensed", "com.ibm.ws.ast.st.runtime.v85");
		// If the wizard opened, "wizard" would join messages and break the single-entry assertion
		// below, so this driver proves the wizard never appears.
		wizardDriver = dialog -> {
			messages.add("wizard");
			dialog.close();
		};
		// No job is scheduled here, so drive only waits the extra second before it stops polling.
		generateDdl();
		assertEquals(Collections.singletonList(Messages.GenerateDDL_Warning + ": " + Messages.GenerateDDL_NotLicenced), messages);
		assertFalse(project.getFile("src/META-INF/Table.ddl").exists());
	}

	@Test
	public void generatesTablesOfBothEntitiesForDerbyOnWebSphere85() throws Exception {
		project = jpaProject("ddl85", "com.ibm.ws.ast.st.runtime.v85");
		// startJob schedules the job directly, past the licence check that stopped the previous
		// test.
		wizardDriver = derby("Table.ddl");
		startJob();
		IFile ddl = project.getFile("src/META-INF/Table.ddl");
		// Waits for the file and for the first message, which is expected to start with the file
		// name.
		waitFor(() -> ddl.exists() && !messages.isEmpty());
		String text = new String(ddl.getContents().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(text, text.contains("CREATE TABLE Item"));
		assertTrue(text, text.contains("CREATE TABLE PurchaseOrder"));
		assertTrue(messages.toString(), messages.get(0).startsWith("Table.ddl "));
		// The editor on the generated file opens after the job writes the file, so the test waits
		// again before reading the active editor.
		waitFor(() -> activeEditor() != null);
		assertEquals("Table.ddl", activeEditor().getEditorInput().getName());
	}

	@Test
	public void refusesOnWebSphere70() throws Exception {
		project = jpaProject("ddl70", "com.ibm.ws.ast.st.runtime.v70");
		// Without a wizard driver, any wizard would stay open; the test expects only the
		// platform's refusal for 7.0.
		generateDdl();
		assertEquals(Collections.singletonList(com.ibm.jee.jpa.platform.nls.Messages.errorNoDDLgen), messages);
		assertFalse(project.getFile("src/META-INF/Table.ddl").exists());
	}

	@Test
	public void connectionWithoutProfileIsReported() throws Exception {
		project = jpaProject("ddlnoprofile", "com.ibm.ws.ast.st.runtime.v85");
		// Finishes the wizard without touching its fields; the job is then expected to report the
		// missing connection profile first and write nothing.
		wizardDriver = dialog -> finish(dialog);
		startJob();
		waitFor(() -> !messages.isEmpty());
		assertEquals(Messages.GenerateDDL_MissingConnectionProfile, messages.get(0));
		assertFalse(project.getFile("src/META-INF/Table.ddl").exists());
	}

	@Test
	public void readOnlyDdlFileChosenInTheWizardAsksForWriteAccess() throws Exception {
		project = jpaProject("ddlreadonly", "com.ibm.ws.ast.st.runtime.v85");
		IFile other = project.getFile("src/META-INF/Other.ddl");
		// META-INF already exists because installing the JPA facet created persistence.xml there.
		write(other, "-- kept\n");
		org.eclipse.core.resources.ResourceAttributes attributes = other.getResourceAttributes();
		attributes.setReadOnly(true);
		other.setResourceAttributes(attributes);
		wizardDriver = derby("Other.ddl");
		startJob();
		// drive waits until the job has ended, so the read-only prompt has already been recorded
		// at this point.
		assertTrue(messages.toString(), messages.get(0).contains("Other.ddl' is read-only"));
		assertFalse(messages.toString(), messages.contains(Messages.GenerateDDL_ToolError));
	}

	/** Answers the wizard: the vendor Derby and the given DDL file name. */
	private static Consumer<WizardDialog> derby(String fileName) {
		return dialog -> {
			// The wizard must be on its database selection page, otherwise the cast throws and the
			// driver fails on the UI thread.
			OpenDBSelectionWizardPage page = (OpenDBSelectionWizardPage) dialog.getCurrentPage();
			page.defineDB.setSelection(true);
			// SWT does not send a Selection event for a programmatic setSelection, so the event is
			// sent by hand so that the page's listeners run as they would for a click.
			page.defineDB.notifyListeners(SWT.Selection, new Event());
			page.dbCombo.setText("Derby");
			page.ddlfile.setText(fileName);
			finish(dialog);
		};
	}

	private IEditorPart activeEditor() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
	}

	private static void finish(WizardDialog dialog) {
		try {
			// finishPressed is protected in WizardDialog, so it is called reflectively, in the
			// same way the Finish button calls it.
			Method finish = WizardDialog.class.getDeclaredMethod("finishPressed");
			finish.setAccessible(true);
			finish.invoke(dialog);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the command as the project's context menu does, answering the dialogs it opens. */
	private void generateDdl() throws Exception {
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().forceActive();
		drive(() -> {
			IHandlerService handlers = PlatformUI.getWorkbench().getService(IHandlerService.class);
			ICommandService commands = PlatformUI.getWorkbench().getService(ICommandService.class);
			// A snapshot of the current evaluation context, with the current selection replaced by
			// the project, in the same way a context-menu click on the project sets it.
			IEvaluationContext context = handlers.createContextSnapshot(true);
			context.addVariable(ISources.ACTIVE_CURRENT_SELECTION_NAME, new StructuredSelection(project));
			// The null trigger means the handler receives no SWT event.
			return handlers.executeCommandInContext(new ParameterizedCommand(commands.getCommand("org.eclipse.jpt.jpa.ui.generateDDL"), null), null, context);
		});
	}

	/**
	 * Schedules the job that the command schedules on a WebSphere 8.5+ project once the licence check lets it pass
	 * (the licence service refuses every request), with the arguments the platform UI gives it.
	 */
	private void startJob() throws Exception {
		drive(() -> {
			// The job class is looked up by name and its declared constructor opened, because the
			// test cannot link against it directly.
			Constructor<?> job = Class.forName("com.ibm.jee.jpa.was.ui.platform.GenerateDdlJob").getDeclaredConstructor(JpaProject.class,
					IFile.class, String.class, String.class, IStructuredSelection.class, boolean.class, ClassLoader.class, Display.class);
			job.setAccessible(true);
			((Job) job.newInstance(project.getAdapter(JpaProject.class), project.getFile("src/META-INF/Table.ddl"), "META-INF/", "Table.ddl",
					new StructuredSelection(project), true, Thread.currentThread().getContextClassLoader(), Display.getCurrent())).schedule();
			return null;
		});
	}

	/** Runs the action, answering the dialogs it opens, until the DDL job has ended. */
	private void drive(Callable<?> action) throws Exception {
		Display display = Display.getCurrent();
		// A one-element array lets the lambda reschedule itself.
		Runnable[] driver = new Runnable[1];
		driver[0] = () -> {
			// A native message box has no SWT shell, so it is fetched from the display rather than
			// from getShells.
			Dialog modal = modalDialog(display);
			if (modal instanceof MessageBox) {
				messages.add(modal.getText() + ": " + ((MessageBox) modal).getMessage());
				close((MessageBox) modal);
			}
			// JFace windows keep themselves as their shell's data, which is how wizards and
			// message dialogs are recognised here.
			for (Shell shell : display.getShells()) {
				if (shell.isDisposed() || !shell.isVisible())
					continue;
				if (shell.getData() instanceof WizardDialog && wizardDriver != null) {
					wizardDriver.accept((WizardDialog) shell.getData());
				} else if (shell.getData() instanceof IconAndMessageDialog) {
					messages.add(message((IconAndMessageDialog) shell.getData()));
					((IconAndMessageDialog) shell.getData()).close();
				}
			}
			// Re-arms itself every 100 ms for as long as the display lives.
			if (!display.isDisposed())
				display.timerExec(100, driver[0]);
		};
		display.timerExec(100, driver[0]);
		// The action runs on the UI thread, and any modal loop it enters keeps running timers, so
		// the driver can answer dialogs opened inside this call.
		action.call();
		// Waits, for at most 60 s, until the job manager holds no job named GenerateDdlJob.
		waitFor(() -> java.util.Arrays.stream(Job.getJobManager().find(null))
				.noneMatch(job -> "GenerateDdlJob".equals(job.getName())));
		// One more second of event dispatch lets dialogs that open after the job ends appear and
		// be answered.
		long end = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > end);
		// A negative delay cancels the pending driver timer.
		display.timerExec(-1, driver[0]);
	}

	/** The SWT message box open on the display (a native dialog, so none of its shells). */
	private static Dialog modalDialog(Display display) {
		try {
			// getModalDialog is not public on Display, so it is read reflectively.
			Method modal = Display.class.getDeclaredMethod("getModalDialog");
			modal.setAccessible(true);
			return (Dialog) modal.invoke(display);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Hides the native dialog of the message box, which ends its modal loop as a click on OK does. */
	private static void close(MessageBox box) {
		try {
			Field handle = MessageBox.class.getDeclaredField("handle");
			handle.setAccessible(true);
			// Hides the GTK widget behind the SWT handle; this path exists only with the GTK port
			// of SWT.
			GTK.gtk_widget_hide(handle.getLong(box));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Reads the protected message field of the dialog, because the dialog offers no public getter
	 * for it.
	 */
	private static String message(IconAndMessageDialog dialog) {
		try {
			Field field = IconAndMessageDialog.class.getDeclaredField("message");
			field.setAccessible(true);
			return (String) field.get(dialog);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Spins the event loop until the condition holds or 60 000 ms pass. On a timeout it returns
	 * quietly, so the caller's next assertion reports the failure.
	 */
	static void waitFor(Supplier<Boolean> condition) {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + 60000;
		while (!condition.get() && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}

	/**
	 * A Java project with the JPA 2.0 facet and the WebSphere JPA 2.0 platform, targeted at a runtime of the given
	 * type whose folder holds OpenJPA as the WebSphere runtime does, with the entities shop.Item and
	 * shop.PurchaseOrder listed in its persistence.xml.
	 */
	static IProject jpaProject(String name, String runtimeType) throws Exception {
		// The system property host.target must name a folder with an openjpa subfolder; if that
		// subfolder is missing, listFiles returns null and the loop throws.
		File openjpa = new File(System.getProperty("host.target"), "openjpa");
		was = Files.createTempDirectory("was");
		Files.createDirectories(was.resolve("plugins"));
		Files.createDirectories(was.resolve("lib"));
		for (File jar : openjpa.listFiles()) {
			// A jar whose name starts with "openjpa" becomes plugins/com.ibm.ws.jpa.jar and every
			// other jar becomes lib/j2ee.jar. Files.copy refuses to overwrite, so the folder may
			// hold at most one jar of each kind.
			Path target = jar.getName().startsWith("openjpa") ? was.resolve("plugins/com.ibm.ws.jpa.jar") : was.resolve("lib/j2ee.jar");
			Files.copy(jar.toPath(), target);
		}
		// The entry reads id|type|location: a runtime with the id "WebSphere" and the given type,
		// located at the fake folder.
		InstanceScope.INSTANCE.getNode(ServerCore.PREFERENCE_NODE).put(ServerCore.RUNTIMES_SETTING, "WebSphere|" + runtimeType + "|" + was);

		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		project.create(null);
		project.open(null);
		IProjectDescription description = project.getDescription();
		// Replaces the natures with the Java nature alone.
		description.setNatureIds(new String[] { JavaCore.NATURE_ID });
		project.setDescription(description, null);
		IFolder src = project.getFolder("src");
		src.create(true, true, null);
		IJavaProject javaProject = JavaCore.create(project);
		// Classpath entries are the sources, the default JRE and the copied j2ee.jar, so the
		// javax.persistence annotations in the entities resolve; output goes to bin.
		javaProject.setRawClasspath(new IClasspathEntry[] { JavaCore.newSourceEntry(src.getFullPath()),
				JavaRuntime.getDefaultJREContainerEntry(),
				JavaCore.newLibraryEntry(new org.eclipse.core.runtime.Path(was.resolve("lib/j2ee.jar").toString()), null, null) },
				project.getFullPath().append("bin"), null);
		IFacetedProject facetedProject = ProjectFacetsManager.create(project, true, null);
		facetedProject.installProjectFacet(ProjectFacetsManager.getProjectFacet("jpt.jpa").getVersion("2.0"), null, null);
		// Takes the first runtime, which is the one just defined, since tearDown removed the
		// previous one.
		org.eclipse.wst.common.project.facet.core.runtime.IRuntime runtime = FacetUtil.getRuntime(ServerCore.getRuntimes()[0]);
		facetedProject.setTargetedRuntimes(Collections.singleton(runtime), null);
		facetedProject.setPrimaryRuntime(runtime, null);
		// Sets the WebSphere JPA 2.0 platform, on which the DDL command's behaviour depends.
		JpaPreferences.setJpaPlatformID(project, "webSpherePlatform_jpa2_0");

		src.getFolder("shop").create(true, true, null);
		write(src.getFile("shop/Item.java"), "package shop;\n\nimport javax.persistence.*;\n\n@Entity\npublic class Item {\n\t@Id\n\tprivate long id;\n\tprivate String name;\n}\n");
		write(src.getFile("shop/PurchaseOrder.java"), "package shop;\n\nimport javax.persistence.*;\n\n@Entity\npublic class PurchaseOrder {\n\t@Id\n\tprivate long id;\n\t@ManyToOne\n\tprivate Item item;\n}\n");
		IFile persistenceXml = src.getFile("META-INF/persistence.xml");
		// Installing the JPA facet is expected to have created persistence.xml.
		assertTrue(persistenceXml.exists());
		String xml = new String(persistenceXml.getContents().readAllBytes(), StandardCharsets.UTF_8);
		// The classes are inserted before the exact text "\t</persistence-unit>"; if the generated
		// file is indented differently, replace changes nothing and neither entity is listed.
		persistenceXml.setContents(new ByteArrayInputStream(xml.replace("\t</persistence-unit>",
				"\t\t<class>shop.Item</class>\n\t\t<class>shop.PurchaseOrder</class>\n\t</persistence-unit>").getBytes(StandardCharsets.UTF_8)), true, false, null);
		// A full build compiles the entities before DDL generation reads them.
		project.build(IncrementalProjectBuilder.FULL_BUILD, null);
		assertNotNull(project.getFile("bin/shop/Item.class"));
		return project;
	}

	static void write(IFile file, String content) throws Exception {
		// Passing true forces the write; the create fails if the file already exists or its parent
		// folder does not.
		file.create(new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)), true, null);
	}
}
