/*
 * Runs the entity configuration wizard on Employee.java through configureEmployee, then reads the
 * generated sources and checks them. configureEmployee takes a script for the options page and
 * always ends with Finish. Two of the three tests first replace Employee.java with project.write,
 * so that the options page offers the attributes they need.
 */
package com.ibm.jee.jpa.entity.config.internal.codegen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.function.Consumer;

import org.eclipse.core.resources.IFile;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.junit.Test;

import com.ibm.jee.jpa.entity.config.internal.connection.DeployJDBCConnectionDialog;
import com.ibm.jee.jpa.entity.config.internal.nls.Messages;
import com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.JpaEntityConfigWizard;
import com.ibm.jee.jpa.entity.config.test.JpaTestProject;
import com.ibm.jee.jpa.entity.config.test.JpaUiTestCase;
import com.ibm.jee.jpa.entity.config.wizard.entityconfig.IJpaEntityConfigWizard;

/** The code the wizard writes on Finish for keys and relationships. */
public class EntityConfigCodeGenOperationTest extends JpaUiTestCase {


	@Test
	public void compositeKeyGetsGeneratedIdClass() throws Exception {
		project = JpaTestProject.create("cfgidclass");
		configureEmployee(dialog -> {
			ui.selectTask(dialog, IJpaEntityConfigWizard.ENTITY_OPTIONS_TASK_PRIMARY_KEY);
			// Table index 2 is the attribute table of the key page. Checking two attributes gives
			// a composite key, which is what makes the wizard write an id class.
			Table keys = ui.find(dialog.getShell(), Table.class, 2);
			ui.check(keys, "id"); //$NON-NLS-1$
			ui.check(keys, "name"); //$NON-NLS-1$
		});
		String employee = project.read(project.employee());
		assertTrue(employee, employee.contains("@IdClass(EmployeePK.class)")); //$NON-NLS-1$
		// The regex requires @Id on id before @Id on name, in that order in the file.
		assertTrue(employee, employee.matches("(?s).*@Id\\s+private int id;.*@Id\\s+private String name;.*")); //$NON-NLS-1$
		// The id class takes the entity's name plus PK, giving EmployeePK, and sits beside the
		// entity in src/company.
		IFile idClass = project.project.getFile("src/company/EmployeePK.java"); //$NON-NLS-1$
		assertTrue(idClass.exists());
		String pk = project.read(idClass);
		assertTrue(pk, pk.contains("implements Serializable") && pk.contains("private int id;") && pk.contains("private String name;")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(pk, pk.contains("public boolean equals(") && pk.contains("public int hashCode()")); //$NON-NLS-1$ //$NON-NLS-2$
		project.assertCompiles();
	}

	@Test
	public void chosenVersionAttributeIsAnnotated() throws Exception {
		project = JpaTestProject.create("cfgversion");
		// Besides id, five numeric attributes (grade, level, rank, step, version) give the version
		// combo several candidates, so the test shows that only the chosen one is annotated.
		project.write("src/company/Employee.java", "package company;\n\nimport javax.persistence.*;\n\n@Entity\npublic class Employee {\n\t@Id\n\tprivate int id;\n\tprivate int grade;\n\tprivate int level;\n\tprivate long rank;\n\tprivate short step;\n\tprivate int version;\n}\n"); //$NON-NLS-1$ //$NON-NLS-2$
		configureEmployee(dialog -> {
			ui.selectTask(dialog, IJpaEntityConfigWizard.ENTITY_OPTIONS_TASK_OCC);
			Combo version = ui.find(dialog.getShell(), Combo.class, 0);
			version.select(version.indexOf("version : int")); //$NON-NLS-1$
			// Selection is sent by hand, because Combo.select fires no event.
			version.notifyListeners(SWT.Selection, new Event());
		});
		String employee = project.read(project.employee());
		// Each [^@]* forbids any other @ between and after the three annotations, so @Version
		// lands only on version and no other attribute gains an annotation.
		assertTrue(employee, employee.matches("(?s)[^@]*@Entity[^@]*@Id[^@]*@Version\\s+private int version;[^@]*")); //$NON-NLS-1$
	}

	@Test
	public void removedRelationshipBecomesScalarForeignKeyColumn() throws Exception {
		project = JpaTestProject.create("cfgremoverel");
		// Employee starts with a @ManyToOne dept joined on column deptId, plus a getter and a
		// setter typed with Department.
		project.write("src/company/Employee.java", "package company;\n\nimport javax.persistence.*;\n\n@Entity\npublic class Employee {\n\t@Id\n\tprivate int id;\n\tprivate String name;\n\t@ManyToOne\n\t@JoinColumn(name=\"deptId\")\n\tprivate Department dept;\n\n\tpublic Department getDept() {\n\t\treturn dept;\n\t}\n\n\tpublic void setDept(Department dept) {\n\t\tthis.dept = dept;\n\t}\n}\n"); //$NON-NLS-1$ //$NON-NLS-2$
		configureEmployee(dialog -> {
			ui.selectTask(dialog, IJpaEntityConfigWizard.ENTITY_OPTIONS_TASK_RELATIONSHIPS);
			// On the relationships task, Table index 2 lists the relationships by target entity;
			// the Department row is selected before Remove.
			ui.select(ui.find(dialog.getShell(), Table.class, 2), "Department"); //$NON-NLS-1$
			ui.click(ui.button(dialog.getShell(), Messages._UI_Remove));
		});
		String employee = project.read(project.employee());
		// With no mention of Department left, the getter and setter typed with it must be gone as
		// well.
		assertFalse(employee, employee.contains("Department")); //$NON-NLS-1$
		assertFalse(employee, employee.contains("@ManyToOne")); //$NON-NLS-1$
		// The join column becomes a plain int attribute mapped with @Column(name = "deptId"); the
		// regex does not fix the field's name.
		assertTrue(employee, employee.matches("(?s).*@Column\\(name\\s*=\\s*\"deptId\"\\)\\s+private int \\w+;.*")); //$NON-NLS-1$
		project.assertCompiles();
	}

	/** Runs the wizard on Employee.java from the Package Explorer's context menu: the script sets the options page, then Finish. */
	private void configureEmployee(Consumer<WizardDialog> optionsPage) throws Exception {
		ui.onWizard(JpaEntityConfigWizard.class, dialog -> {
			// Next leaves the entity page, with the selection the wizard made there, for the
			// options page the script works on.
			ui.next(dialog);
			optionsPage.accept(dialog);
			ui.finish(dialog);
		});
		// The JDBC deployment dialog is closed without being read, because these tests check only
		// the generated code.
		ui.onWindow(DeployJDBCConnectionDialog.class, dialog -> dialog.close());
		ui.start();
		ui.packageExplorerMenu(JavaCore.create(project.employee()), "Configure JPA Entities..."); //$NON-NLS-1$
		ui.waitForJobs();
		ui.rethrow();
	}
}
