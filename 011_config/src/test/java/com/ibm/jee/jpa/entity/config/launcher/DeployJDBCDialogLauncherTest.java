/*
 * Tests that DeployJDBCConnectionDialog, opened by DeployJDBCDialogLauncher or skipped by
 * AutoDeployJDBCUIJob, writes a JTA data source and schema or driver-manager properties into
 * persistence.xml, and that it keeps OK disabled without a profile. Each test registers a UiDriver
 * script for the dialog, starts the driver, then runs the launcher or job in the UI thread while
 * the driver's timer answers the modal dialog. After waiting for jobs and rethrowing any script
 * failure, the test reads persistence.xml and matches its text. sampleProject puts a Derby driver
 * and the SAMPLE profile into the shared DTP preference node, which removeProfiles clears after
 * every test.
 */
package com.ibm.jee.jpa.entity.config.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.jpt.jpa.core.JpaPreferences;
import org.eclipse.jpt.jpa.core.JpaProject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Test;

import com.ibm.jee.jpa.entity.config.internal.connection.AutoDeployJDBCUIJob;
import com.ibm.jee.jpa.entity.config.internal.connection.DeployJDBCConnectionDialog;
import com.ibm.jee.jpa.entity.config.internal.nls.Messages;
import com.ibm.jee.jpa.entity.config.test.JpaTestProject;
import com.ibm.jee.jpa.entity.config.test.JpaUiTestCase;

/** Configuring the JDBC connection of a JPA project from the connection profile SAMPLE of an embedded Derby database. */
public class DeployJDBCDialogLauncherTest extends JpaUiTestCase {

	/**
	 * Instance-scope node shared by all tests: sampleProject writes the driver and profile here,
	 * so it must be cleared between tests to keep SAMPLE from leaking into the next one.
	 */
	private static final IEclipsePreferences DTP = InstanceScope.INSTANCE.getNode("org.eclipse.datatools.connectivity"); //$NON-NLS-1$

	@After
	public void removeProfiles() throws Exception {
		// node() creates a missing child, so both removals also work after a test that wrote no
		// profile, such as withoutProfileOkIsRefused.
		DTP.node("profiles").removeNode(); //$NON-NLS-1$
		DTP.node("drivers").removeNode(); //$NON-NLS-1$
	}

	@Test
	public void jtaDataSourceAndSchemaAreWrittenToPersistenceXml() throws Exception {
		project = sampleProject("cfgdeployjta"); //$NON-NLS-1$
		// The script runs inside the open dialog before launch clicks OK.
		int result = launch(shell -> {
			// ui.find counts only visible combos, depth first, so index 0 is the first one shown;
			// choose fires Selection so the dialog reacts to the pick.
			choose(ui.find(shell, Combo.class, 0), "SAMPLE"); //$NON-NLS-1$
			Button schema = ui.button(shell, Messages.DeployJDBCConnectionDialog_22);
			// ui.click flips a check box, so it is clicked only when unselected; clicking an
			// already selected box would clear it.
			if (!schema.getSelection())
				ui.click(schema);
			// Index 2 counts visible combos at this moment, so it is taken after the button above
			// has been set.
			choose(ui.find(shell, Combo.class, 2), "APP"); //$NON-NLS-1$
		});
		assertEquals(Window.OK, result);
		String xml = persistenceXml();
		assertTrue(xml, xml.contains("<jta-data-source>jdbc/SAMPLE</jta-data-source>")); //$NON-NLS-1$
		// (?s) lets .* cross line breaks, and \s* allows whitespace before the self-closing slash.
		assertTrue(xml, xml.matches("(?s).*<property name=\"openjpa.jdbc.Schema\" value=\"APP\"\\s*/>.*")); //$NON-NLS-1$
	}

	@Test
	public void driverManagerPropertiesInsteadOfDataSource() throws Exception {
		project = sampleProject("cfgdeploydm"); //$NON-NLS-1$
		int result = launch(shell -> {
			choose(ui.find(shell, Combo.class, 0), "SAMPLE"); //$NON-NLS-1$
			// setSelection changes the state without firing a Selection event, unlike ui.click;
			// the click on the next button does fire one.
			ui.button(shell, Messages.DeployJDBCConnectionDialog_18).setSelection(false);
			ui.click(ui.button(shell, Messages.DeployJDBCConnectionDialog_21));
		});
		assertEquals(Window.OK, result);
		String xml = persistenceXml();
		assertFalse(xml, xml.contains("jta-data-source")); //$NON-NLS-1$
		// The driver class and URL expected here are the values sampleProject stored in the SAMPLE
		// profile.
		assertTrue(xml, xml.matches("(?s).*<property name=\"openjpa.ConnectionDriverName\" value=\"org.apache.derby.jdbc.EmbeddedDriver\"\\s*/>.*")); //$NON-NLS-1$
		assertTrue(xml, xml.matches("(?s).*<property name=\"openjpa.ConnectionURL\" value=\"jdbc:derby:memory:sample;create=true\"\\s*/>.*")); //$NON-NLS-1$
	}

	@Test
	public void withoutProfileOkIsRefused() throws Exception {
		// Created directly rather than through sampleProject, so no driver or SAMPLE profile
		// exists.
		project = JpaTestProject.create("cfgdeploynone"); //$NON-NLS-1$
		List<Boolean> okEnabled = new ArrayList<Boolean>();
		// The script records whether OK is enabled and then cancels; the list holds the result
		// because the lambda cannot assign a local.
		ui.onWindow(DeployJDBCConnectionDialog.class, dialog -> {
			okEnabled.add(ui.button(dialog.getShell(), IDialogConstants.OK_LABEL).isEnabled());
			ui.click(ui.button(dialog.getShell(), IDialogConstants.CANCEL_LABEL));
		});
		ui.start();
		// launch blocks until the dialog closes, so the cancel from the script makes it return
		// CANCEL.
		assertEquals(Window.CANCEL, new DeployJDBCDialogLauncher(project.project).launch());
		ui.rethrow();
		// A one-element list also proves the script ran exactly once.
		assertEquals(Arrays.asList(Boolean.FALSE), okEnabled);
	}

	@Test
	public void autoDeployAfterTheWizardUsesTheProjectProfileWithoutAsking() throws Exception {
		project = sampleProject("cfgdeployauto"); //$NON-NLS-1$
		JpaProject jpaProject = project.project.getAdapter(JpaProject.class);
		jpaProject.getDataSource().setConnectionProfileName("SAMPLE"); //$NON-NLS-1$
		List<String> dialogs = new ArrayList<String>();
		// Any dialog that opens is recorded by title and closed, so an empty list proves the job
		// never asked.
		ui.onWindow(DeployJDBCConnectionDialog.class, dialog -> {
			dialogs.add(dialog.getShell().getText());
			dialog.close();
		});
		ui.start();
		new AutoDeployJDBCUIJob(jpaProject).schedule();
		// Runs the event loop until the job manager is idle and at least 300 ms have passed, so
		// the job has written persistence.xml before it is read.
		ui.waitForJobs();
		ui.rethrow();
		assertEquals(new ArrayList<String>(), dialogs);
		String xml = persistenceXml();
		assertTrue(xml, xml.contains("<jta-data-source>jdbc/SAMPLE</jta-data-source>")); //$NON-NLS-1$
	}

	/** A JPA project of the WebSphere JPA 2.0 platform, with the profile SAMPLE defined on this machine. */
	private JpaTestProject sampleProject(String name) throws Exception {
		// The last jar in listFiles order whose name starts with derby- wins; with none, derby
		// stays null and the next line throws NullPointerException.
		File derby = null;
		for (File jar : new File(System.getProperty("host.target"), "bundles").listFiles()) //$NON-NLS-1$ //$NON-NLS-2$
			if (jar.getName().startsWith("derby-")) //$NON-NLS-1$
				derby = jar;
		DTP.node("drivers/derby").put("jarList", derby.getAbsolutePath()); //$NON-NLS-1$ //$NON-NLS-2$
		// Sends Derby's log file into the host.target directory.
		System.setProperty("derby.stream.error.file", new File(System.getProperty("host.target"), "derby.log").getPath()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		org.osgi.service.prefs.Preferences profile = DTP.node("profiles/SAMPLE"); //$NON-NLS-1$
		profile.put("org.eclipse.datatools.connectivity.driverDefinitionID", "derby"); //$NON-NLS-1$ //$NON-NLS-2$
		profile.put("org.eclipse.datatools.connectivity.db.driverClass", "org.apache.derby.jdbc.EmbeddedDriver"); //$NON-NLS-1$ //$NON-NLS-2$
		profile.put("org.eclipse.datatools.connectivity.db.URL", "jdbc:derby:memory:sample;create=true"); //$NON-NLS-1$ //$NON-NLS-2$
		profile.put("org.eclipse.datatools.connectivity.db.username", "app"); //$NON-NLS-1$ //$NON-NLS-2$
		// Flushes so the driver and profile entries are stored before the project and dialog read
		// them.
		DTP.flush();
		JpaTestProject result = JpaTestProject.create(name);
		// The platform is set after creation, overriding whatever the JPA facet installed.
		JpaPreferences.setJpaPlatformID(result.project, "webSpherePlatform_jpa2_0"); //$NON-NLS-1$
		return result;
	}

	/**
	 * Registers the caller's script followed by an OK click before starting the driver, since
	 * launch blocks until the dialog closes; waitForJobs lets work started by OK finish before
	 * persistence.xml is read.
	 */
	private int launch(java.util.function.Consumer<Shell> script) {
		ui.onWindow(DeployJDBCConnectionDialog.class, dialog -> {
			script.accept(dialog.getShell());
			ui.click(ui.button(dialog.getShell(), IDialogConstants.OK_LABEL));
		});
		ui.start();
		int result = new DeployJDBCDialogLauncher(project.project).launch();
		ui.waitForJobs();
		ui.rethrow();
		return result;
	}

	private String persistenceXml() throws Exception {
		return project.read(project.project.getFile("src/META-INF/persistence.xml")); //$NON-NLS-1$
	}

	/**
	 * indexOf returns -1 for an absent item, and the assertion message then lists the items
	 * offered; select fires no event, so Selection is sent by hand.
	 */
	private static void choose(Combo combo, String item) {
		int index = combo.indexOf(item);
		assertFalse(item + " not in " + Arrays.asList(combo.getItems()), index < 0); //$NON-NLS-1$
		combo.select(index);
		combo.notifyListeners(SWT.Selection, new Event());
	}
}
