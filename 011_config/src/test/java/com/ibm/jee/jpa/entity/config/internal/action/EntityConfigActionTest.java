/*
 * Drives the Package Explorer's "Configure JPA Entities..." command end to end, with scripted
 * dialogs, and then checks the written source. Each test first registers scripts for the windows
 * it expects with ui.onWizard and ui.onWindow. It then calls ui.start(), opens the menu, waits for
 * jobs and calls ui.rethrow() before asserting, so every script must be registered before the menu
 * call that opens its window. What the scripts see is gathered into lists, which are asserted only
 * after the wizard has gone.
 */
package com.ibm.jee.jpa.entity.config.internal.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TableItem;
import org.junit.Test;

import com.ibm.jee.jpa.entity.config.internal.connection.DeployJDBCConnectionDialog;
import com.ibm.jee.jpa.entity.config.internal.nls.Messages;
import com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.JpaEntityConfigWizard;
import com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.dialog.query.AddEditNamedQueryDialog;
import com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.dialog.relationship.AddRelationshipDialog;
import com.ibm.jee.jpa.entity.config.test.JpaTestProject;
import com.ibm.jee.jpa.entity.config.test.JpaUiTestCase;
import com.ibm.jee.jpa.entity.config.wizard.entityconfig.IJpaEntityConfigWizard;

/** "Configure JPA Entities" on Employee.java or on the project, from the Package Explorer's context menu. */
public class EntityConfigActionTest extends JpaUiTestCase {

	/**
	 * The exact menu label: it is both the item chosen through packageExplorerMenu and the text
	 * looked for in the menu that call returns.
	 */
	private static final String CONFIGURE = "Configure JPA Entities..."; //$NON-NLS-1$

	/** On a JPA project the wizard lists every entity, none checked; a Java project without the JPA facet has no such item. */
	@Test
	public void onTheProjectEveryEntityIsListedNoneChecked() throws Exception {
		project = JpaTestProject.create("cfgproject"); //$NON-NLS-1$
		List<String> listed = new ArrayList<String>();
		ui.onWizard(JpaEntityConfigWizard.class, dialog -> {
			// Table index 0 on the first page lists the entities; "+" is appended to checked rows,
			// so "Employee+" would mean Employee came preselected.
			for (TableItem item : ui.find(dialog.getShell(), Table.class, 0).getItems())
				listed.add(item.getText() + (item.getChecked() ? "+" : "")); //$NON-NLS-1$ //$NON-NLS-2$
			// Closes the wizard without Finish, because this test only reads the first page.
			dialog.close();
		});
		ui.start();
		// On the JPA project the menu must hold the item; choosing it opens the wizard that the
		// script above reads.
		assertTrue(ui.packageExplorerMenu(JavaCore.create(project.project), CONFIGURE).contains(CONFIGURE));
		ui.waitForJobs();
		ui.rethrow();
		assertEquals(Arrays.asList("Department", "Employee"), listed); //$NON-NLS-1$ //$NON-NLS-2$

		// A Java project without the JPA facet, whose menu is only read here.
		IProject plain = JpaTestProject.javaProject("cfgprojectplain"); //$NON-NLS-1$
		try {
			assertFalse(ui.packageExplorerMenu(JavaCore.create(plain), null).contains(CONFIGURE));
		} finally {
			// Deleted in finally, so the second project does not stay in the workspace when the
			// assertion fails.
			plain.delete(true, true, null);
		}
	}

	@Test
	public void keyNamedQueryAndManyToOneAreWrittenOnFinish() throws Exception {
		project = JpaTestProject.create("cfgwizard");
		IFile employee = project.employee();
		List<String> listed = new ArrayList<String>();
		List<Boolean> finishEnabled = new ArrayList<Boolean>();
		// Started from Employee.java, so the wizard preselects Employee, and listed records
		// "Employee+".
		ui.onWizard(JpaEntityConfigWizard.class, dialog -> {
			Table entities = ui.find(dialog.getShell(), Table.class, 0);
			for (TableItem item : entities.getItems())
				listed.add(item.getText() + (item.getChecked() ? "+" : "")); //$NON-NLS-1$ //$NON-NLS-2$
			// ui.check flips the row. This first call unchecks the preselected Employee, so Finish
			// is sampled with no entity checked; the second call checks it again before Next. The
			// two samples give FALSE, then TRUE.
			ui.check(entities, "Employee"); //$NON-NLS-1$
			finishEnabled.add(ui.button(dialog.getShell(), IDialogConstants.FINISH_LABEL).isEnabled());
			ui.check(entities, "Employee"); //$NON-NLS-1$
			ui.next(dialog);
			ui.selectTask(dialog, IJpaEntityConfigWizard.ENTITY_OPTIONS_TASK_PRIMARY_KEY);
			// On the primary key task, Table index 2 is the attribute table; checking id is what
			// yields the @Id annotation and the import asserted later.
			ui.check(ui.find(dialog.getShell(), Table.class, 2), "id"); //$NON-NLS-1$
			ui.selectTask(dialog, IJpaEntityConfigWizard.ENTITY_OPTIONS_TASK_NAMED_QUERIES);
			// Add opens AddEditNamedQueryDialog, whose script below names the query
			// Employee.findAll.
			ui.click(ui.button(dialog.getShell(), Messages._UI_Add));
			ui.selectTask(dialog, IJpaEntityConfigWizard.ENTITY_OPTIONS_TASK_RELATIONSHIPS);
			// Add opens AddRelationshipDialog, which the script below sets to a unidirectional
			// many-to-one relationship on Department.
			ui.click(ui.button(dialog.getShell(), Messages._UI_Add));
			finishEnabled.add(ui.button(dialog.getShell(), IDialogConstants.FINISH_LABEL).isEnabled());
			ui.finish(dialog);
		});
		ui.onWindow(AddEditNamedQueryDialog.class, dialog -> {
			ui.find(dialog.getShell(), Text.class, 0).setText("Employee.findAll"); //$NON-NLS-1$
			ui.click(ui.button(dialog.getShell(), IDialogConstants.OK_LABEL));
		});
		ui.onWindow(AddRelationshipDialog.class, dialog -> {
			Combo target = ui.find(dialog.getShell(), Combo.class, 0);
			target.select(target.indexOf("Department")); //$NON-NLS-1$
			// In SWT, Combo.select sends no Selection event, so the event is sent by hand for the
			// dialog to take up the new target.
			target.notifyListeners(SWT.Selection, new Event());
			ui.click(ui.button(dialog.getShell(), Messages._UI_Many_to_One));
			// Setting a radio button from code does not clear its siblings, so Bidirectional is
			// cleared here before Unidirectional is clicked.
			ui.button(dialog.getShell(), Messages._UI_Bidirectional).setSelection(false);
			ui.click(ui.button(dialog.getShell(), Messages._UI_Unidirectional));
			// Sets the Left cell of the first row of relationshipViewer to Employee's deptId
			// attribute, written as name : type.
			ui.editCell(dialog, "relationshipViewer", 0, "Left", "deptId : int"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			ui.click(ui.button(dialog.getShell(), IDialogConstants.OK_LABEL));
		});
		List<String> deployDialogs = new ArrayList<String>();
		// Records the title of each JDBC deployment dialog and closes it; the count asserted at
		// the end is 1.
		ui.onWindow(DeployJDBCConnectionDialog.class, dialog -> {
			deployDialogs.add(dialog.getShell().getText());
			dialog.close();
		});
		ui.start();
		ui.packageExplorerMenu(JavaCore.create(employee), CONFIGURE);
		ui.waitForJobs();
		ui.rethrow();

		assertEquals(Arrays.asList("Department", "Employee+"), listed); //$NON-NLS-1$ //$NON-NLS-2$
		String source = project.read(employee);
		assertTrue(source, source.contains("@Id")); //$NON-NLS-1$
		assertTrue(source, source.contains("import javax.persistence.Id;")); //$NON-NLS-1$
		assertTrue(source, source.contains("@NamedQuery(name = \"Employee.findAll\", query = \"")); //$NON-NLS-1$
		// (?s) lets .* run across lines, and the pattern accepts further annotations between
		// @ManyToOne and the private Department field.
		assertTrue(source, source.matches("(?s).*@ManyToOne\\s+(@\\w+.*)?private Department \\w+;.*")); //$NON-NLS-1$
		assertTrue(source, source.contains("public Department get")); //$NON-NLS-1$
		assertTrue(source, source.contains("public void set")); //$NON-NLS-1$
		// no entity checked: Finish stays disabled
		assertEquals(Arrays.asList(Boolean.FALSE, Boolean.TRUE), finishEnabled);
		// Checks that the rewritten sources still compile, after the text assertions.
		project.assertCompiles();
		// no connection is configured: the automatic JDBC configuration asks
		assertEquals(1, deployDialogs.size());
	}
}
