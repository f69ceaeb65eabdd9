/*
 * Opens AddEditNamedQueryDialog through AddEditNamedQueryDialogLauncher on Employee, then scripts
 * its select, filter and order tabs and the dialogs nested in them. Each test builds an
 * IJpaNamedQuery from JPQL text with JpaEntityConfigObjectFactory, registers window scripts and
 * calls ui.start(), then launch(). launch returns Window.OK or Window.CANCEL according to the
 * button the script clicked, and afterwards the query object holds the name and text the dialog
 * wrote back. Tabs are switched with tab, combos are set with choose, and private fields of the
 * dialog are reached with field.
 */
package com.ibm.jee.jpa.entity.config.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

import com.ibm.jee.jpa.entity.config.factory.JpaEntityConfigObjectFactory;
import com.ibm.jee.jpa.entity.config.internal.nls.Messages;
import com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.dialog.query.AddEditNamedQueryDialog;
import com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.dialog.query.AddFilterDialog;
import com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.dialog.query.SingleColumnConditionPart;
import com.ibm.jee.jpa.entity.config.model.IJpaEntity;
import com.ibm.jee.jpa.entity.config.model.IJpaNamedQuery;
import com.ibm.jee.jpa.entity.config.test.JpaTestProject;
import com.ibm.jee.jpa.entity.config.test.JpaUiTestCase;
import com.ibm.jee.jpa.entity.config.util.JpaSearchUtil;

/** The named query builder on Employee (id, name, salary, deptId), opened through its public launcher. */
public class AddEditNamedQueryDialogLauncherTest extends JpaUiTestCase {

	/**
	 * (\w+) captures the alias the dialog picks, and \1 requires that same alias at every later
	 * position. For example, SELECT e.name, e.salary FROM Employee e WHERE e.salary > :minSalary
	 * ORDER BY e.name matches, with e captured.
	 */
	private static final String QUERY = "SELECT (\\w+)\\.name, \\1\\.salary FROM Employee \\1 WHERE \\1\\.salary > :minSalary ORDER BY \\1\\.name"; //$NON-NLS-1$


	@Test
	public void addBuildsTheQueryFromAttributesFilterAndOrder() throws Exception {
		project = JpaTestProject.create("cfgqueryadd"); //$NON-NLS-1$
		IJpaEntity employee = JpaSearchUtil.getEntityByName(project.project, "Employee", false); //$NON-NLS-1$
		// The add case starts from an empty name and a bare SELECT e FROM Employee e; only this
		// test passes true as the launcher's last argument.
		IJpaNamedQuery query = JpaEntityConfigObjectFactory.createJpaNamedQuery(employee, "", "SELECT e FROM Employee e"); //$NON-NLS-1$ //$NON-NLS-2$
		List<Boolean> okEnabled = new ArrayList<Boolean>();
		// The filter script chooses attribute salary and operator >, and types the parameter name
		// minSalary without a colon; the built query holds :minSalary.
		ui.onWindow(AddFilterDialog.class, dialog -> {
			Shell shell = dialog.getShell();
			choose(ui.find(shell, Combo.class, 0), "salary"); //$NON-NLS-1$
			choose(ui.find(shell, Combo.class, 1), ">"); //$NON-NLS-1$
			ui.find(shell, Text.class, 0).setText("minSalary"); //$NON-NLS-1$
			ui.click(ui.button(shell, IDialogConstants.OK_LABEL));
		});
		ui.onWindow(AddEditNamedQueryDialog.class, dialog -> {
			Shell shell = dialog.getShell();
			// Clearing the name samples OK as disabled. The name is then filled in, so the second
			// sample, taken after every page is set, finds OK enabled.
			ui.find(shell, Text.class, 0).setText(""); //$NON-NLS-1$
			okEnabled.add(ui.button(shell, IDialogConstants.OK_LABEL).isEnabled());
			ui.find(shell, Text.class, 0).setText("Employee.bySalary"); //$NON-NLS-1$
			Table attributes = ui.find(shell, Table.class, 0);
			// Deselect All clears the attributes checked from the initial query, so only name and
			// salary end up in the select clause.
			ui.click(ui.button(shell, Messages._UI_Deselect_All));
			ui.check(attributes, "name"); //$NON-NLS-1$
			ui.check(attributes, "salary"); //$NON-NLS-1$
			tab(shell, 1);
			ToolBar filterTools = ui.find(shell, ToolBar.class, 0);
			// The first tool item on the filter page opens AddFilterDialog, whose script is
			// registered above.
			filterTools.getItem(0).notifyListeners(SWT.Selection, new Event());
			tab(shell, 2);
			// On the order page, Table index 1 holds the attributes to pick from; Table index 0 is
			// the order list, as the edit test reads it.
			ui.select(ui.find(shell, Table.class, 1), "name"); //$NON-NLS-1$
			ui.click(ui.button(shell, Messages._UI_Order));
			okEnabled.add(ui.button(shell, IDialogConstants.OK_LABEL).isEnabled());
			ui.click(ui.button(shell, IDialogConstants.OK_LABEL));
		});
		ui.start();
		int result = new AddEditNamedQueryDialogLauncher(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), employee, query, true).launch();
		ui.rethrow();
		assertEquals(Window.OK, result);
		// an empty name is refused
		assertEquals(Arrays.asList(Boolean.FALSE, Boolean.TRUE), okEnabled);
		assertEquals("Employee.bySalary", query.getQueryName()); //$NON-NLS-1$
		// A regex match lets the dialog's alias differ from the e of the initial text.
		assertTrue(query.getQueryValue(), query.getQueryValue().matches(QUERY));
	}

	@Test
	public void editShowsTheQueryPartsOnEachPage() throws Exception {
		project = JpaTestProject.create("cfgqueryedit"); //$NON-NLS-1$
		IJpaEntity employee = JpaSearchUtil.getEntityByName(project.project, "Employee", false); //$NON-NLS-1$
		// The same query the add test builds, written with alias e, so that each page shows the
		// parts parsed back from the text.
		String text = "SELECT e.name, e.salary FROM Employee e WHERE e.salary > :minSalary ORDER BY e.name"; //$NON-NLS-1$
		IJpaNamedQuery query = JpaEntityConfigObjectFactory.createJpaNamedQuery(employee, "Employee.bySalary", text); //$NON-NLS-1$
		List<String> shown = new ArrayList<String>();
		ui.onWindow(AddEditNamedQueryDialog.class, dialog -> {
			Shell shell = dialog.getShell();
			// After each tab switch, index 0 finds that page's first table: the attribute list,
			// then the filter list, then the order list.
			for (TableItem item : ui.find(shell, Table.class, 0).getItems())
				if (item.getChecked())
					shown.add("select " + item.getText()); //$NON-NLS-1$
			tab(shell, 1);
			for (TableItem item : ui.find(shell, Table.class, 0).getItems())
				shown.add("filter " + item.getText(0)); //$NON-NLS-1$
			tab(shell, 2);
			for (TableItem item : ui.find(shell, Table.class, 0).getItems())
				shown.add("order " + item.getText(0) + " " + item.getText(1)); //$NON-NLS-1$ //$NON-NLS-2$
			ui.click(ui.button(shell, IDialogConstants.OK_LABEL));
		});
		ui.start();
		int result = new AddEditNamedQueryDialogLauncher(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), employee, query, false).launch();
		ui.rethrow();
		assertEquals(Window.OK, result);
		assertEquals(Arrays.asList("select name", "select salary", "filter (salary > :minSalary)", "order name " + Messages._UI_Ascending), shown); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// Pressing OK without any edit writes back exactly the text the dialog was opened with.
		assertEquals(text, query.getQueryValue());
	}

	@Test
	public void andOrCellJoinsTheConditionsWithTheChosenOperand() throws Exception {
		project = JpaTestProject.create("cfgqueryor"); //$NON-NLS-1$
		IJpaEntity employee = JpaSearchUtil.getEntityByName(project.project, "Employee", false); //$NON-NLS-1$
		IJpaNamedQuery query = JpaEntityConfigObjectFactory.createJpaNamedQuery(employee, "Employee.byNameOrSalary", //$NON-NLS-1$
				"SELECT e FROM Employee e WHERE e.name = :name AND e.salary > :minSalary"); //$NON-NLS-1$
		ui.onWindow(AddEditNamedQueryDialog.class, dialog -> {
			tab(dialog.getShell(), 1);
			// field reads the dialog's private filter part. Setting cell "2" of the first filter
			// row to OR is expected to turn the AND between the two conditions into OR.
			ui.editCell(field(dialog, "filter"), "fFilterViewer", 0, "2", "OR"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			ui.click(ui.button(dialog.getShell(), IDialogConstants.OK_LABEL));
		});
		ui.start();
		int result = new AddEditNamedQueryDialogLauncher(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), employee, query, false).launch();
		ui.rethrow();
		assertEquals(Window.OK, result);
		// Runs of whitespace are collapsed to one space, so only the words and their order are
		// compared.
		assertEquals("SELECT e FROM Employee e WHERE e.name = :name OR e.salary > :minSalary", query.getQueryValue().replaceAll("\\s+", " ")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/** A value of an IN condition is refused while its name is empty. */
	@Test
	@SuppressWarnings("unchecked")
	public void inValueDialogRefusesAnEmptyName() throws Exception {
		project = JpaTestProject.create("cfgqueryinvalue"); //$NON-NLS-1$
		IJpaEntity employee = JpaSearchUtil.getEntityByName(project.project, "Employee", false); //$NON-NLS-1$
		IJpaNamedQuery query = JpaEntityConfigObjectFactory.createJpaNamedQuery(employee, "Employee.inDepts", "SELECT e FROM Employee e"); //$NON-NLS-1$ //$NON-NLS-2$
		List<Boolean> okEnabled = new ArrayList<Boolean>();
		// VariableValueDialog is nested in SingleColumnConditionPart and is found by its binary
		// name with $; the cast gives onWindow a Window class.
		ui.onWindow((Class<Window>) Class.forName(SingleColumnConditionPart.class.getName() + "$VariableValueDialog"), dialog -> { //$NON-NLS-1$
			Shell shell = dialog.getShell();
			// The name is cleared first, so OK is sampled as disabled, and then as enabled once
			// the name reads dept.
			ui.find(shell, Text.class, 0).setText(""); //$NON-NLS-1$
			okEnabled.add(ui.button(shell, IDialogConstants.OK_LABEL).isEnabled());
			ui.find(shell, Text.class, 0).setText("dept"); //$NON-NLS-1$
			okEnabled.add(ui.button(shell, IDialogConstants.OK_LABEL).isEnabled());
			ui.click(ui.button(shell, IDialogConstants.OK_LABEL));
		});
		ui.onWindow(AddFilterDialog.class, dialog -> {
			Shell shell = dialog.getShell();
			// With IN on deptId the condition takes a list of values, filled through the variable
			// value dialog scripted above.
			choose(ui.find(shell, Combo.class, 0), "deptId"); //$NON-NLS-1$
			choose(ui.find(shell, Combo.class, 1), "IN"); //$NON-NLS-1$
			// Add is the first of the value list's image buttons
			for (int i = 0;; i++)
				if (ui.find(shell, Button.class, i).getImage() != null) {
					ui.click(ui.find(shell, Button.class, i));
					break;
				}
			ui.click(ui.button(shell, IDialogConstants.OK_LABEL));
		});
		ui.onWindow(AddEditNamedQueryDialog.class, dialog -> {
			tab(dialog.getShell(), 1);
			// Tool item 0 on the filter page opens AddFilterDialog with the IN condition script.
			ui.find(dialog.getShell(), ToolBar.class, 0).getItem(0).notifyListeners(SWT.Selection, new Event());
			ui.click(ui.button(dialog.getShell(), IDialogConstants.OK_LABEL));
		});
		ui.start();
		int result = new AddEditNamedQueryDialogLauncher(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), employee, query, false).launch();
		ui.rethrow();
		assertEquals(Window.OK, result);
		assertEquals(Arrays.asList(Boolean.FALSE, Boolean.TRUE), okEnabled);
		// The parameter is written with its leading colon, and the value list is enclosed in
		// parentheses after IN.
		assertEquals("SELECT e FROM Employee e WHERE e.deptId IN ( :dept)", query.getQueryValue().replaceAll("\\s+", " ")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/** A filter of IN and a subquery opens, and stays as it was when another part changes. */
	@Test
	public void inSubqueryFilterIsKept() throws Exception {
		project = JpaTestProject.create("cfgquerysubquery"); //$NON-NLS-1$
		IJpaEntity employee = JpaSearchUtil.getEntityByName(project.project, "Employee", false); //$NON-NLS-1$
		// The filter's value is a subquery rather than a parameter or a list of values.
		String text = "SELECT e FROM Employee e WHERE e.deptId IN (SELECT d.id FROM Department d)"; //$NON-NLS-1$
		IJpaNamedQuery query = JpaEntityConfigObjectFactory.createJpaNamedQuery(employee, "Employee.inDepts", text); //$NON-NLS-1$
		ui.onWindow(AddEditNamedQueryDialog.class, dialog -> {
			tab(dialog.getShell(), 2);
			ui.select(ui.find(dialog.getShell(), Table.class, 1), "name"); //$NON-NLS-1$
			ui.click(ui.button(dialog.getShell(), Messages._UI_Order));
			ui.click(ui.button(dialog.getShell(), IDialogConstants.OK_LABEL));
		});
		ui.start();
		int result = new AddEditNamedQueryDialogLauncher(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), employee, query, false).launch();
		ui.rethrow();
		assertEquals(Window.OK, result);
		// Compared exactly, with no whitespace collapsing: the subquery filter is written back as
		// it was, and only ORDER BY e.name from the order tab is appended.
		assertEquals(text + " ORDER BY e.name", query.getQueryValue()); //$NON-NLS-1$
	}

	/** COUNT(*), SUM and NEW in the select clause; Up and Down wait for a selected attribute. */
	@Test
	public void selectClauseFunctionsAndBeansAreRead() throws Exception {
		project = JpaTestProject.create("cfgqueryselect"); //$NON-NLS-1$
		IJpaEntity employee = JpaSearchUtil.getEntityByName(project.project, "Employee", false); //$NON-NLS-1$
		// SUM(e.salary) is parsed into a select parameter whose type is SUM.
		assertEquals(IJpaNamedQuery.NAMED_QUERY_PARAM_TYPE.SUM, JpaEntityConfigObjectFactory.createJpaNamedQuery(employee, "Employee.total", //$NON-NLS-1$
				"SELECT SUM(e.salary) FROM Employee e").getSelectParts().getParameterTypes().get(0).type); //$NON-NLS-1$
		// A NEW constructor expression in the select clause makes the query's type BEAN.
		assertEquals(IJpaNamedQuery.NAMED_QUERY_TYPE.BEAN, JpaEntityConfigObjectFactory.createJpaNamedQuery(employee, "Employee.names", //$NON-NLS-1$
				"SELECT NEW company.Name(e.name) FROM Employee e").getSelectParts().getQueryType()); //$NON-NLS-1$
		IJpaNamedQuery query = JpaEntityConfigObjectFactory.createJpaNamedQuery(employee, "Employee.count", "SELECT COUNT(*) FROM Employee e"); //$NON-NLS-1$ //$NON-NLS-2$
		List<Boolean> upDownEnabled = new ArrayList<Boolean>();
		ui.onWindow(AddEditNamedQueryDialog.class, dialog -> {
			Shell shell = dialog.getShell();
			// After Select Attributes no attribute is selected, and both Up and Down are sampled
			// as disabled.
			ui.click(ui.button(shell, Messages._UI_Select_Attributes));
			upDownEnabled.add(ui.button(shell, Messages._UI_Up).isEnabled());
			upDownEnabled.add(ui.button(shell, Messages._UI_Down).isEnabled());
			// Cancel makes launch return Window.CANCEL, and the query's text stays as it was
			// built.
			ui.click(ui.button(shell, IDialogConstants.CANCEL_LABEL));
		});
		ui.start();
		int result = new AddEditNamedQueryDialogLauncher(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), employee, query, false).launch();
		ui.rethrow();
		assertEquals(Window.CANCEL, result);
		assertEquals(Arrays.asList(Boolean.FALSE, Boolean.FALSE), upDownEnabled);
		assertEquals("SELECT COUNT(*) FROM Employee e", query.getQueryValue()); //$NON-NLS-1$
	}

	/**
	 * getDeclaredField finds only fields declared by the owner's own runtime class, not inherited
	 * ones. Reflective failures become an unchecked IllegalStateException, so the lambda scripts
	 * can call this without a throws clause.
	 */
	private static Object field(Object owner, String name) {
		try {
			java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Fails with the combo's items listed when the value is absent. Otherwise it selects the value
	 * and sends the Selection event that Combo.select does not fire.
	 */
	private void choose(Combo combo, String item) {
		int index = combo.indexOf(item);
		assertFalse(item + " not in " + Arrays.asList(combo.getItems()), index < 0); //$NON-NLS-1$
		combo.select(index);
		combo.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * TabFolder.setSelection sends no event, so a Selection event is sent here with the chosen
	 * TabItem in item, as a click would send it.
	 */
	private void tab(Composite shell, int index) {
		TabFolder folder = ui.find(shell, TabFolder.class, 0);
		folder.setSelection(index);
		Event e = new Event();
		e.item = folder.getItem(index);
		folder.notifyListeners(SWT.Selection, e);
	}
}
