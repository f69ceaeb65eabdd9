package com.ibm.jee.jpa.entity.config.test;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jdt.ui.IPackagesViewPart;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.dialogs.IconAndMessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;

/**
 * Answers the windows the code under test opens while it runs in the UI thread: each wizard or
 * dialog of a registered class is handed once to its script, message dialogs are recorded and
 * closed. Errors written to the log are recorded too.
 */
public class UiDriver {

	private final Display display = Display.getCurrent();
	private final Map<Class<?>, Consumer<Window>> scripts = new LinkedHashMap<Class<?>, Consumer<Window>>();
	private final Set<Object> handled = new HashSet<Object>();
	public final List<String> messages = new ArrayList<String>();
	public final List<IStatus> logged = new ArrayList<IStatus>();
	/** What the scripts threw; the window that was being answered is closed. */
	public final List<Throwable> failures = new ArrayList<Throwable>();
	private final ILogListener logListener = (status, plugin) -> logged.add(status);
	private Runnable poll;

	@SuppressWarnings("unchecked")
	public <W extends Window> void onWindow(Class<W> windowClass, Consumer<W> script) {
		scripts.put(windowClass, (Consumer<Window>) script);
	}

	public void onWizard(Class<?> wizardClass, Consumer<WizardDialog> script) {
		scripts.put(wizardClass, w -> script.accept((WizardDialog) w));
	}

	public void start() {
		Platform.addLogListener(logListener);
		poll = () -> {
			if (display.isDisposed() || poll == null)
				return;
			display.timerExec(100, poll);
			for (Shell shell : display.getShells()) {
				if (shell.isDisposed() || !shell.isVisible() || !(shell.getData() instanceof Window) || handled.contains(shell.getData()))
					continue;
				Window window = (Window) shell.getData();
				Object key = window instanceof WizardDialog ? ((WizardDialog) window).getCurrentPage() == null ? null
						: ((WizardDialog) window).getCurrentPage().getWizard().getClass() : window.getClass();
				Consumer<Window> script = scripts.get(key);
				if (script != null) {
					handled.add(window);
					try {
						script.accept(window);
					} catch (Throwable t) {
						failures.add(t);
						window.close();
					}
				} else if (window instanceof IconAndMessageDialog && !(window instanceof ProgressMonitorDialog)) {
					handled.add(window);
					messages.add(shell.getText());
					window.close();
				}
			}
		};
		display.timerExec(100, poll);
	}

	/** Throws the first failure of a script, if any. */
	public void rethrow() {
		if (!failures.isEmpty())
			throw new AssertionError("Script failed: " + failures.get(0), failures.get(0)); //$NON-NLS-1$
	}

	public void stop() {
		poll = null;
		Platform.removeLogListener(logListener);
	}

	/** Runs the event loop until the condition holds (at most a minute). */
	public void waitFor(Supplier<Boolean> condition) {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.get() && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}

	/** Runs the event loop until no job runs or waits. */
	public void waitForJobs() {
		long quiet = System.currentTimeMillis() + 300;
		waitFor(() -> {
			while (display.readAndDispatch()) {
				// drain
			}
			return Job.getJobManager().isIdle() && System.currentTimeMillis() > quiet;
		});
	}

	/**
	 * The labels of the pop-up menu that the Package Explorer builds for the element selected
	 * there; the item of the label to run, if any, is clicked.
	 */
	public List<String> packageExplorerMenu(Object element, String run) throws Exception {
		IPackagesViewPart view = (IPackagesViewPart) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(JavaUI.ID_PACKAGES);
		waitForJobs();
		view.selectAndReveal(element);
		Menu menu = view.getTreeViewer().getTree().getMenu();
		menu.notifyListeners(SWT.Show, new Event());
		List<String> labels = new ArrayList<String>();
		for (MenuItem item : menu.getItems())
			labels.add(item.getText());
		for (MenuItem item : menu.getItems())
			if (item.getText().equals(run))
				item.notifyListeners(SWT.Selection, new Event());
		menu.notifyListeners(SWT.Hide, new Event());
		return labels;
	}

	/** The index-th visible control of the type under the composite, depth first. */
	public <T extends Control> T find(Composite root, Class<T> type, int index) {
		List<T> found = new ArrayList<T>();
		collect(root, type, found);
		if (index >= found.size())
			throw new AssertionError("No " + type.getSimpleName() + " #" + index + " (" + found.size() + " visible)"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return found.get(index);
	}

	private static <T extends Control> void collect(Control control, Class<T> type, List<T> found) {
		if (!control.isVisible())
			return;
		if (type.isInstance(control))
			found.add(type.cast(control));
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				collect(child, type, found);
	}

	/** The visible button of the text (mnemonics ignored). */
	public Button button(Composite root, String text) {
		List<Button> found = new ArrayList<Button>();
		collect(root, Button.class, found);
		for (Button b : found)
			if (b.getText().replace("&", "").equals(text.replace("&", "")) || text.equals(b.getToolTipText())) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				return b;
		throw new AssertionError("No button " + text); //$NON-NLS-1$
	}

	public void click(Button button) {
		if (!button.isEnabled())
			throw new AssertionError("Button disabled: " + button.getText()); //$NON-NLS-1$
		if ((button.getStyle() & (SWT.CHECK | SWT.RADIO)) != 0)
			button.setSelection(!button.getSelection() || (button.getStyle() & SWT.RADIO) != 0);
		button.notifyListeners(SWT.Selection, new Event());
	}

	public TableItem item(Table table, String text) {
		for (TableItem item : table.getItems())
			if (item.getText().equals(text))
				return item;
		throw new AssertionError("No row " + text); //$NON-NLS-1$
	}

	/** Selects the row as a click does. */
	public void select(Table table, String text) {
		TableItem item = item(table, text);
		table.setSelection(item);
		Event e = new Event();
		e.item = item;
		table.notifyListeners(SWT.Selection, e);
	}

	/** Checks the row's box as a click does. */
	public void check(Table table, String text) {
		TableItem item = item(table, text);
		item.setChecked(!item.getChecked());
		Event e = new Event();
		e.item = item;
		e.detail = SWT.CHECK;
		table.notifyListeners(SWT.Selection, e);
	}

	/** Selects the task of the title in the options page's task list. */
	public void selectTask(WizardDialog dialog, String title) {
		select(find(dialog.getShell(), Table.class, 1), title);
	}

	public void next(WizardDialog dialog) {
		press(dialog, "nextPressed"); //$NON-NLS-1$
	}

	public void finish(WizardDialog dialog) {
		press(dialog, "finishPressed"); //$NON-NLS-1$
	}

	private static void press(WizardDialog dialog, String method) {
		try {
			Method m = WizardDialog.class.getDeclaredMethod(method);
			m.setAccessible(true);
			m.invoke(dialog);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Edits a cell as its combo cell editor does: the row's value of the column property becomes
	 * the editor item of the text (the viewer is the dialog's or page's field of the name).
	 */
	public void editCell(Object dialog, String viewerField, int row, String property, String itemText) {
		try {
			java.lang.reflect.Field f = dialog.getClass().getDeclaredField(viewerField);
			f.setAccessible(true);
			org.eclipse.jface.viewers.TableViewer viewer = (org.eclipse.jface.viewers.TableViewer) f.get(dialog);
			TableItem item = viewer.getTable().getItem(row);
			org.eclipse.jface.viewers.ICellModifier modifier = viewer.getCellModifier();
			modifier.getValue(item.getData(), property);
			int column = java.util.Arrays.asList(viewer.getColumnProperties()).indexOf(property);
			org.eclipse.jface.viewers.ComboBoxCellEditor editor = (org.eclipse.jface.viewers.ComboBoxCellEditor) viewer.getCellEditors()[column];
			int index = java.util.Arrays.asList(editor.getItems()).indexOf(itemText);
			if (index < 0)
				throw new AssertionError(itemText + " not in " + java.util.Arrays.asList(editor.getItems())); //$NON-NLS-1$
			modifier.modify(item, property, Integer.valueOf(index));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
