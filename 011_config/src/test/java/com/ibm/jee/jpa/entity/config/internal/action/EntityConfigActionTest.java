package com.ibm.jee.jpa.entity.config.internal.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.After;
import org.junit.Test;

import com.ibm.jee.jpa.entity.config.internal.connection.DeployJDBCConnectionDialog;
import com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.JpaEntityConfigWizard;
import com.ibm.jee.jpa.entity.config.test.JpaTestProject;
import com.ibm.jee.jpa.entity.config.test.UiDriver;
import com.ibm.jee.jpa.entity.config.wizard.entityconfig.IJpaEntityConfigWizard;

/** "Configure JPA Entities" on Employee.java, as the context menu runs it. */
public class EntityConfigActionTest {

	private final UiDriver ui = new UiDriver();
	private JpaTestProject project;

	@After
	public void tearDown() throws Exception {
		ui.stop();
		if (project != null)
			project.delete();
	}

	@Test
	public void configuresKeyAndFinishWritesAnnotations() throws Exception {
		project = JpaTestProject.create("cfgwizard");
		IFile employee = project.employee();
		List<String> listed = new ArrayList<String>();
		ui.onWizard(JpaEntityConfigWizard.class, dialog -> {
			Table entities = ui.find(dialog.getShell(), Table.class, 0);
			for (TableItem item : entities.getItems())
				listed.add(item.getText() + (item.getChecked() ? "+" : "")); //$NON-NLS-1$ //$NON-NLS-2$
			ui.next(dialog);
			ui.selectTask(dialog, IJpaEntityConfigWizard.ENTITY_OPTIONS_TASK_PRIMARY_KEY);
			ui.check(ui.find(dialog.getShell(), Table.class, 2), "id"); //$NON-NLS-1$
			ui.finish(dialog);
		});
		List<String> deployDialogs = new ArrayList<String>();
		ui.onWindow(DeployJDBCConnectionDialog.class, dialog -> {
			deployDialogs.add(dialog.getShell().getText());
			dialog.close();
		});
		EntityConfigAction action = new EntityConfigAction();
		action.selectionChanged(null, new StructuredSelection(employee));
		ui.start();
		action.run(null);
		ui.waitForJobs();

		assertEquals(Arrays.asList("Department", "Employee+"), listed); //$NON-NLS-1$ //$NON-NLS-2$
		String source = project.read(employee);
		assertTrue(source, source.contains("@Id")); //$NON-NLS-1$
		assertTrue(source, source.contains("import javax.persistence.Id;")); //$NON-NLS-1$
		project.assertCompiles();
		// no connection is configured: the automatic JDBC configuration asks
		assertEquals(1, deployDialogs.size());
	}
}
