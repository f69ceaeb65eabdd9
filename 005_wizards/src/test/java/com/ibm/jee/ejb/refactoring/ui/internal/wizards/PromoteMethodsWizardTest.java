/*
 * Runs the promote command end to end through the workbench on the cart fixture and clicks through
 * the wizard it opens. Executing the command blocks inside the modal dialog's event loop, so a
 * timer set up first polls every 200 ms for the wizard shell and then drive fills in the page and
 * presses Finish. drive records what it sees, and once the command returns the test compares that
 * record and the edited interface source.
 */
package com.ibm.jee.ejb.refactoring.ui.internal.wizards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.jee.ejb.refactoring.core.CartProject;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.ISources;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.After;
import org.junit.Test;

public class PromoteMethodsWizardTest {

	/**
	 * Filled by drive in order: combo text, table item count, Finish enabled after Deselect All,
	 * Finish enabled after checking add and total.
	 */
	private final List<String> seen = new ArrayList<String>();
	/**
	 * Set once the command returns, so a still-pending timer does nothing.
	 */
	private boolean finished;

	@After
	public void deleteProject() throws Exception {
		CartProject.delete();
	}

	/** Starts the command on CartBean as the popup menu does and drives the wizard it opens. */
	@Test
	public void promotesTheCheckedMethodsToTheLocalInterface() throws Exception {
		IJavaProject project = CartProject.create();
		Display display = Display.getCurrent();
		display.timerExec(200, new Runnable() {
			private int tries;

			public void run() {
				Shell shell = display.getActiveShell();
				if (finished) {
					return;
				}
				if (shell == null || !(shell.getData() instanceof WizardDialog)) {
					// After 100 tries, about 20 seconds, a non-wizard dialog such as an error is
					// closed so the command returns and the test fails on its assertions instead
					// of hanging.
					if (++tries == 100 && shell != null && shell.getData() instanceof Dialog) {
						shell.close(); // some other dialog (an error): do not block the run
					}
					// Reschedules until the wizard shows; once drive runs no further polling is
					// set up.
					display.timerExec(200, this);
					return;
				}
				drive((WizardDialog) shell.getData());
			}
		});
		IHandlerService handlers = PlatformUI.getWorkbench().getService(IHandlerService.class);
		ICommandService commands = PlatformUI.getWorkbench().getService(ICommandService.class);
		// The selection goes into a context snapshot so HandlerUtil.getCurrentSelection in the
		// handler sees CartBean, as from a popup menu.
		IEvaluationContext context = handlers.createContextSnapshot(false);
		context.addVariable(ISources.ACTIVE_CURRENT_SELECTION_NAME, new StructuredSelection(project.findType("shop.CartBean")));
		handlers.executeCommandInContext(new ParameterizedCommand(commands.getCommand("com.ibm.jee.ejb.refactoring.ui.promoteMethods"), null), null, context);
		finished = true;

		// Expected: CartLocal in the combo, three methods listed, Finish disabled with nothing
		// checked and enabled once two are.
		assertEquals("[shop.CartLocal, 3, false, true]", seen.toString());
		String source = project.findType("shop.CartLocal").getCompilationUnit().getSource();
		assertTrue(source, source.contains("void add(String item);") && source.contains("int total();"));
		// sorted was left unchecked, so it must not reach the interface.
		assertFalse(source, source.contains("sorted"));
		assertEquals(0, CartProject.errors(project, "shop.CartLocal"));
	}

	private void drive(WizardDialog dialog) {
		Combo interfaces = find(dialog.getShell(), Combo.class, null);
		Table methods = find(dialog.getShell(), Table.class, null);
		Button finish = find(dialog.getShell(), Button.class, IDialogConstants.FINISH_LABEL);
		seen.add(interfaces.getText());
		seen.add(String.valueOf(methods.getItemCount()));
		// Must equal the button text exactly, mnemonic ampersand included.
		click(find(dialog.getShell(), Button.class, "&Deselect All"));
		seen.add(String.valueOf(finish.isEnabled()));
		for (TableItem item : methods.getItems()) {
			String name = ((IMethod) item.getData()).getElementName();
			if (name.equals("add") || name.equals("total")) {
				// setChecked fires no event by itself, so a Selection event with detail CHECK is
				// sent as a click on the checkbox would.
				item.setChecked(true);
				Event event = new Event();
				event.item = item;
				event.detail = SWT.CHECK;
				methods.notifyListeners(SWT.Selection, event);
			}
		}
		seen.add(String.valueOf(finish.isEnabled()));
		// Pressing Finish applies the change; when the dialog closes the blocked command call
		// returns.
		click(finish);
	}

	private static void click(Button button) {
		// Sends a bare Selection event, which is what a push button's listeners get on a click.
		button.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Depth-first search for the first control of the given type; text may only be given when type
	 * is Button, since the match casts to Button to compare labels.
	 */
	private static <T extends Control> T find(Control control, Class<T> type, String text) {
		if (type.isInstance(control) && (text == null || text.equals(((Button) control).getText()))) {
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
}
