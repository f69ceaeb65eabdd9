package com.ibm.jee.batch.ui;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;

/** Projects and dialog driving for the batch UI tests. */
public final class BatchTestSupport {

	/** Changes at each clean-up, which ends the dialog watches of the test before. */
	private static int generation;

	private BatchTestSupport() {
	}

	/**
	 * A Java project with the given facets (at their default versions), a src folder, the JRE and the
	 * JSR-352 API on its build path. With the batch facet, its install creates the batch files.
	 */
	public static IProject createModuleProject(String name, String... facets) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		project.create(null);
		project.open(null);
		IProjectDescription description = project.getDescription();
		description.setNatureIds(new String[] { JavaCore.NATURE_ID });
		project.setDescription(description, null);
		project.getFolder("src").create(true, true, null);
		File api = FileLocator.getBundleFileLocation(Platform.getBundle("javax.batch-api")).get();
		JavaCore.create(project).setRawClasspath(new IClasspathEntry[] {
				JavaCore.newSourceEntry(project.getFullPath().append("src")),
				JavaCore.newContainerEntry(JavaRuntime.newDefaultJREContainerPath()),
				JavaCore.newLibraryEntry(new Path(api.getAbsolutePath()), null, null) }, project.getFullPath().append("bin"), null);
		IFacetedProject facetedProject = ProjectFacetsManager.create(project, true, null);
		for (String facet : facets) {
			facetedProject.installProjectFacet(ProjectFacetsManager.getProjectFacet(facet).getDefaultVersion(), null, null);
		}
		return project;
	}

	/** Opens the File > New wizard of the registry's id on the selection, without blocking. */
	public static WizardDialog openWizard(String id, IStructuredSelection selection) throws CoreException {
		IWorkbench workbench = PlatformUI.getWorkbench();
		INewWizard wizard = (INewWizard) workbench.getNewWizardRegistry().findWizard(id).createWizard();
		wizard.init(workbench, selection);
		WizardDialog dialog = new WizardDialog(workbench.getActiveWorkbenchWindow().getShell(), wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	/** Enters a value into a text field as typing does. */
	public static void type(Text text, String value) {
		text.setText(value);
		text.notifyListeners(SWT.KeyUp, new Event());
	}

	public static void delete(IProject... projects) throws CoreException {
		generation++;
		Shell main = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		for (Shell shell : Display.getCurrent().getShells()) {
			if (shell != main && shell.getData() instanceof Window) {
				((Window) shell.getData()).close();
			}
		}
		while (Display.getCurrent().readAndDispatch()) {
			// let the editors that finishing opened come up first
		}
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
		for (IProject project : projects) {
			if (project != null) {
				project.delete(true, true, null);
			}
		}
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

	/** Compiles the project and returns the messages of its Java errors. */
	public static List<String> compileErrors(IProject project) throws CoreException {
		project.build(IncrementalProjectBuilder.FULL_BUILD, null);
		List<String> errors = new ArrayList<String>();
		for (IMarker marker : project.findMarkers(IMarker.PROBLEM, true, IFile.DEPTH_INFINITE)) {
			if (marker.getAttribute(IMarker.SEVERITY, 0) == IMarker.SEVERITY_ERROR) {
				errors.add(marker.getResource().getName() + ": " + marker.getAttribute(IMarker.MESSAGE, ""));
			}
		}
		return errors;
	}

	/** Runs driver on the next dialog that opens, such as a modal one the code under test opens itself. */
	public static void whenDialogOpens(Consumer<Window> driver) {
		Display display = Display.getCurrent();
		Shell main = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		int watch = generation;
		display.timerExec(200, new Runnable() {
			public void run() {
				if (watch != generation) {
					return;
				}
				for (Shell shell : display.getShells()) {
					if (shell != main && shell.getData() instanceof Window && shell.isVisible()) {
						driver.accept((Window) shell.getData());
						return;
					}
				}
				display.timerExec(200, this);
			}
		});
	}

	/** Sets a button's selection as a click does (for radios, the others of its group are cleared). */
	public static void click(Button button) {
		if ((button.getStyle() & SWT.RADIO) != 0) {
			for (Control sibling : button.getParent().getChildren()) {
				if (sibling instanceof Button && sibling != button && (sibling.getStyle() & SWT.RADIO) != 0 && ((Button) sibling).getSelection()) {
					((Button) sibling).setSelection(false);
					sibling.notifyListeners(SWT.Selection, new Event());
				}
			}
			button.setSelection(true);
		} else if ((button.getStyle() & SWT.CHECK) != 0) {
			button.setSelection(!button.getSelection());
		}
		button.notifyListeners(SWT.Selection, new Event());
	}

	/** The button labelled text (mnemonics ignored) under control. */
	public static Button button(Control control, String text) {
		for (Control c : all(control, Button.class)) {
			if (((Button) c).getText().replace("&", "").equals(text.replace("&", ""))) {
				return (Button) c;
			}
		}
		return null;
	}

	/** The controls of a type under control, in creation order. */
	@SuppressWarnings("unchecked")
	public static <T extends Control> List<T> all(Control control, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(control)) {
			found.add((T) control);
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				found.addAll(all(child, type));
			}
		}
		return found;
	}
}
