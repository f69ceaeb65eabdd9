package com.ibm.jee.bean.validation.ui;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/** Workspace and dialog helpers of the UI tests. */
public final class UiTestSupport {

	private UiTestSupport() {
	}

	/** An open Java project with a src folder and the JRE. */
	public static IProject createJavaProject(String name) throws CoreException {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		project.create(null);
		project.open(null);
		IProjectDescription description = project.getDescription();
		description.setNatureIds(new String[] { JavaCore.NATURE_ID });
		project.setDescription(description, null);
		project.getFolder("src").create(true, true, null);
		IJavaProject javaProject = JavaCore.create(project);
		javaProject.setRawClasspath(new IClasspathEntry[] { JavaCore.newSourceEntry(project.getFullPath().append("src")),
				JavaCore.newContainerEntry(JavaRuntime.newDefaultJREContainerPath()) },
				project.getFullPath().append("bin"), null);
		return project;
	}

	public static void delete(IProject project) throws CoreException {
		while (Display.getCurrent().readAndDispatch()) {
			// let the editors the wizards open come up first
		}
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
		project.delete(true, true, null);
	}

	public static IFile write(IProject project, String path, String contents) throws CoreException {
		IFile file = project.getFile(path);
		file.create(new ByteArrayInputStream(contents.getBytes(StandardCharsets.UTF_8)), true, null);
		return file;
	}

	public static String read(IFile file) throws CoreException, IOException {
		try (InputStream in = file.getContents()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** A DOM as the form editor gives it to the hooks (not namespace aware). */
	public static Document parse(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	/** Runs driver on the next wizard dialog that opens (a modal one the code under test opens itself). */
	public static void whenWizardOpens(Consumer<WizardDialog> driver) {
		whenDialogOpens(WizardDialog.class, driver);
	}

	/** Runs driver on the next dialog of the type that opens. */
	public static <T extends Dialog> void whenDialogOpens(Class<T> type, Consumer<T> driver) {
		Display display = Display.getCurrent();
		display.timerExec(200, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					if (type.isInstance(shell.getData()) && shell.isVisible()) {
						driver.accept(type.cast(shell.getData()));
						return;
					}
				}
				display.timerExec(200, this);
			}
		});
	}

	/** Presses the button labelled text (mnemonics ignored) in the dialog. */
	public static void press(Dialog dialog, String text) {
		find(dialog.getShell(), c -> c instanceof Button && ((Button) c).getText().replace("&", "").equals(text))
				.notifyListeners(SWT.Selection, new Event());
	}

	/** The first control of the type in the control's tree. */
	public static Control find(Control control, Class<? extends Control> type) {
		return find(control, type::isInstance);
	}

	private static Control find(Control control, Predicate<Control> test) {
		if (test.test(control)) {
			return control;
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				Control found = find(child, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
