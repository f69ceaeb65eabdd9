package com.ibm.jee.jpa.entity.config.internal.connection;

import com.ibm.etools.sdo.jdbc.ui.internal.data.ConnectionData;
import com.ibm.etools.sdo.jdbc.ui.internal.util.ConnectionProfileUtil;
import com.ibm.etools.sdo.jdbc.ui.internal.util.ConnectionsHelper;
import com.ibm.etools.sdo.jdbc.ui.internal.util.ConnectionsUIUtil;
import com.ibm.etools.sdo.jdbc.ui.internal.util.RSCConnectionsHelper;
import com.ibm.etools.sdo.jdbc.ui.provisional.connections.DatasourceConnection;
import com.ibm.jee.deploy.jdbc.internal.nls.DeployJDBCMessages;
import com.ibm.jee.jpa.compatibility.utility.DaliMethodResolver;
import com.ibm.jee.jpa.entity.config.internal.JpaEntityConfigPlugin;
import com.ibm.jee.jpa.entity.config.internal.nls.Messages;
import com.ibm.jee.jpa.entity.config.internal.util.JpaConnectionUtil;
import com.ibm.jee.jpa.entity.config.util.UIPartsUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jpt.jpa.core.JpaProject;
import org.eclipse.jpt.jpa.core.context.persistence.PersistenceUnit;
import org.eclipse.jpt.jpa.core.context.persistence.PersistenceXml;
import org.eclipse.jpt.jpa.db.ConnectionProfile;
import org.eclipse.jst.server.core.FacetUtil;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.eclipse.wst.common.project.facet.core.runtime.IRuntime;
import org.osgi.framework.Bundle;

/**
 * Dialog shown to allow user to specify connection properties by choosing an
 * existing connection and deciding if a JDBC connection should be deployed or
 * not.
 */

public class DeployJDBCConnectionDialog extends Dialog {
	private static final String DEPLOY_CONN_PAGE_HELP_ID = "com.ibm.jee.jpa.entity.config.webjpacon001"; //$NON-NLS-1$

	static final String RESOURCE_REF_PREFIX = "java:comp/env/"; //$NON-NLS-1$
	static final String DATASOURCE_JNDI_PREFIX = "jdbc/";
	private static final String NON_JTA = "Non-JTA"; //$NON-NLS-1$
	private static final String JTA = "JTA";

	// The Liberty runtime
	private static final String LIBERTY_RUNTIME_ID = "com.ibm.ws.st.runtime.v85.was";

	// WDT product bundles
	private static final Bundle wdtP2Bundle = Platform
			.getBundle("com.ibm.websphere.wdt.product.site");
	private static final Bundle wdtInstallBundle = Platform
			.getBundle("com.ibm.websphere.wdt.product");

	private String connectionProfileName = null;
	private JpaProject jpaProject;
	private Combo connectionCombo;
	private Button schemaCheckbox;
	private Combo schemaCombo;
	private Link addConnectionLink;
	private Button dataSourceRadioButton;
	private Button driverManagedRadioButton;
	private Button persistenceXmlCheckbox;
	private Button deployJDBCCheckbox;
	private JDBCConnectionModel model;
	private Combo dataSourceJTATypeCombo;
	private Link fConfigureConnections;
	private Label dataSourceNameLabel;
	private Text datasourceNameTextField;
	private Label datasourceJtaTypeLabel;
	private Text details1;
	private Text details2;
	private Label detailsLabel;

	public DeployJDBCConnectionDialog(Shell parentShell, JpaProject jpaProject) {
		super(parentShell);
		this.jpaProject = jpaProject;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);

		// Determine whether to disable the OK button based on the existence of
		// connection profiles.
		IConnectionProfile[] localConnectionProfiles

		= ProfileManager.getInstance().getProfilesByCategory(
				"org.eclipse.datatools.connectivity.db.category");
		if (localConnectionProfiles.length == 0) {
			Button okButton = getButton(IDialogConstants.OK_ID);
			if (okButton != null) {
				okButton.setEnabled(false);
			}
		}
	}

	/*
	 * Create a combo.
	 */
	private Combo createCombo(Composite container, boolean fillHorizontal) {
		Combo combo = new Combo(container, SWT.BORDER | SWT.READ_ONLY | SWT.DROP_DOWN);
		if (fillHorizontal) {
			combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		} else {
			combo.setLayoutData(new GridData());
		}
		return combo;
	}

	public void enableDeployComposite(boolean enable) {
		deployJDBCCheckbox.setEnabled(enable);
		deployJDBCCheckbox.setSelection(enable);
		details1.setEnabled(enable);
		details2.setEnabled(enable);
		detailsLabel.setEnabled(enable);
		fConfigureConnections.setEnabled(enable);
	}

	/*
	 * Create the composite that displays the link to the JDBC connections
	 * preference page.
	 */
	private void createDeployComposite(Composite composite) {
		// JDBC connection deployment checkbox
		deployJDBCCheckbox = new Button(composite, SWT.CHECK | SWT.LEFT);
		deployJDBCCheckbox
				.setText(Messages.DeployJDBCConnectionDialog_13);
		GridData checkboxData = new GridData(GridData.FILL_HORIZONTAL);
		checkboxData.horizontalSpan = 2;
		deployJDBCCheckbox.setLayoutData(checkboxData);
		deployJDBCCheckbox.setSelection(true);

		// Connection properties that will be added to deployment descriptor
		// and/or server configuration file
		detailsLabel = createLabel(composite, 2,
				Messages.DeployJDBCConnectionDialog_14);
		GridData data = (GridData) detailsLabel.getLayoutData();
		data.horizontalIndent = 20;
		details1 = new Text(composite, SWT.READ_ONLY);
		data = new GridData();
		data.grabExcessHorizontalSpace = true;
		data.horizontalAlignment = SWT.FILL;
		data.horizontalSpan = 2;
		details1.setLayoutData(data);
		data = (GridData) details1.getLayoutData();
		data.horizontalIndent = 40;

		details2 = new Text(composite, SWT.READ_ONLY);
		data = new GridData();
		data.grabExcessHorizontalSpace = true;
		data.horizontalAlignment = SWT.FILL;
		data.horizontalSpan = 2;
		details2.setLayoutData(data);
		data = (GridData) details2.getLayoutData();
		data.horizontalIndent = 40;

		fConfigureConnections = new Link(composite, SWT.NONE);
		data = new GridData(GridData.END, GridData.CENTER, false, false);
		data.horizontalSpan = 2;
		fConfigureConnections.setLayoutData(data);
		fConfigureConnections.setText("<A>"
				+ DeployJDBCMessages.ConnectionControl_1 + "</A>");
		fConfigureConnections.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				ConnectionsUIUtil.openJDBCConnectionsPreferencePageForProject(
						jpaProject.getProject(),
						fConfigureConnections.getShell());
			}
		});
	}

	/**
     * Create the dialog user interface.
     */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		PlatformUI.getWorkbench().getHelpSystem()
				.setHelp(composite, DEPLOY_CONN_PAGE_HELP_ID);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		composite.setLayout(layout);
		GridData maindata = new GridData();
		maindata.widthHint = 400;
		composite.setLayoutData(maindata);

		getShell().setText(Messages.DeployJDBCConnectionDialog_11);

		GridData data = null;

		Label header = new Label(composite, SWT.WRAP);
		header.setText(Messages.DeployJDBCConnectionDialog_12);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.BEGINNING)
				.grab(true, false).hint(250, -1).applyTo(header);
		data = (GridData) header.getLayoutData();
		data.horizontalSpan = 2;

		Label spacer = new Label(composite, SWT.NONE);
		data = new GridData();
		data.horizontalSpan = 2;
		spacer.setLayoutData(data);

		// Connection label group
		createLabel(composite, 1,
				Messages.DatabaseReconnectWizardPage_connection);
		// connection combo
		connectionCombo = createCombo(composite, true);
		connectionCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				handleConnectionChange();
			}
		});
		data = (GridData) connectionCombo.getLayoutData();
		data.horizontalSpan = 1;

		// Add connection hyper link
		addConnectionLink = new Link(composite, SWT.NONE);
		data = new GridData(GridData.END, GridData.CENTER, false, false);
		data.horizontalSpan = 2;
		addConnectionLink.setLayoutData(data);
		addConnectionLink
				.setText("<a>" + Messages.DatabaseReconnectWizardPage_addConnectionLink + "</a>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		addConnectionLink.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				openNewConnectionWizard();
			}
		});

		Group group = new Group(composite, SWT.NONE);
		layout = new GridLayout();
		layout.numColumns = 2;
		group.setLayout(layout);
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		((GridData) group.getLayoutData()).horizontalSpan = 2;

		// Persistence xml file related items
		createPersistenceXMLComposite(group);

		group = new Group(composite, SWT.NONE);
		layout = new GridLayout();
		layout.numColumns = 2;
		group.setLayout(layout);
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		((GridData) group.getLayoutData()).horizontalSpan = 2;

		createDeployComposite(group);

		if (wdtP2Bundle == null && wdtInstallBundle == null) {
			// RAD environment, display deploy option only when no targeted
			// runtime is a Liberty server
			displayDeployOptionsForRAD();
		} else {
			// WDT environment, deploy option is not offered
			enableDeployComposite(false);
		}

		populateConnectionCombo();
		boolean defaultSchemaFound = populateSchemaCombo();
		setInitialDefaults(defaultSchemaFound);
		Dialog.applyDialogFont(parent);
		return composite;
	}

	private void displayDeployOptionsForRAD() {
		try {
			IFacetedProject facetedProj = ProjectFacetsManager.create(jpaProject
					.getProject());
			Iterator<IRuntime> iter = facetedProj.getTargetedRuntimes()
					.iterator();
			if (iter.hasNext()) {
				boolean hasLibertyRuntime = false;
				while (iter.hasNext()) {
					IRuntime runtime = iter.next();
					if (FacetUtil.getRuntime(runtime) != null
							&& FacetUtil.getRuntime(runtime).getRuntimeType().getId()
							.equals(LIBERTY_RUNTIME_ID)) {
						hasLibertyRuntime = true;
						break;
					}
				}

				if (hasLibertyRuntime) {
					enableDeployComposite(false);
				} else {
					enableDeployComposite(true);
				}
			} else {
				enableDeployComposite(false);
			}
		} catch (CoreException e) {
			JpaEntityConfigPlugin.logException(e);
		}
	}

	private Label createLabel(Composite container, int span, String text) {
		Label label = new Label(container, SWT.NONE);
		label.setText(text);
		GridData gd = new GridData();
		gd.horizontalSpan = span;
		label.setLayoutData(gd);
		return label;
	}

	/*
	 * Create the persistence xml checkbox and the associated options for that
	 * checkbox.
	 */
	private void createPersistenceXMLComposite(Composite composite) {
		persistenceXmlCheckbox = UIPartsUtil.createCheckBox(composite,
				Messages.DeployJDBCConnectionDialog_17, 2);
		((GridData) persistenceXmlCheckbox.getLayoutData()).horizontalSpan = 2;
		persistenceXmlCheckbox.setSelection(true);

		persistenceXmlCheckbox.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				if (persistenceXmlCheckbox.getSelection()) {
					dataSourceRadioButton.setEnabled(true);
					driverManagedRadioButton.setEnabled(true);
					datasourceJtaTypeLabel.setEnabled(true);
					dataSourceNameLabel.setEnabled(true);
					datasourceNameTextField.setEnabled(true);
					schemaCheckbox.setEnabled(true);
				} else {
					dataSourceRadioButton.setEnabled(false);
					driverManagedRadioButton.setEnabled(false);
					datasourceJtaTypeLabel.setEnabled(false);
					dataSourceNameLabel.setEnabled(false);
					datasourceNameTextField.setEnabled(false);
					schemaCheckbox.setEnabled(false);
				}

				handleSchemaCheckbox();
				handleDataSourceCombo();
				updateDeployDetails();
			}
		});

		// Data source or driver managed connection radio buttons
		Composite dataSourceComposite = UIPartsUtil.createComposite(composite,
				2, 2);

		dataSourceRadioButton = UIPartsUtil.createRadioButton(
				dataSourceComposite,
				Messages.DeployJDBCConnectionDialog_18, 2, true);
		((GridData) dataSourceRadioButton.getLayoutData()).horizontalIndent = 20;
		dataSourceRadioButton.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				handleConnectionStyle();
			}
		});

		dataSourceNameLabel = createLabel(dataSourceComposite, 1,
				Messages.DeployJDBCConnectionDialog_19);
		((GridData) dataSourceNameLabel.getLayoutData()).horizontalIndent = 40;
		datasourceNameTextField = UIPartsUtil.createTextField(
				dataSourceComposite, 1);

		datasourceJtaTypeLabel = createLabel(dataSourceComposite, 1,
				Messages.DeployJDBCConnectionDialog_20);
		((GridData) datasourceJtaTypeLabel.getLayoutData()).horizontalIndent = 40;
		dataSourceJTATypeCombo = new Combo(dataSourceComposite, SWT.BORDER
				| SWT.READ_ONLY | SWT.DROP_DOWN);
		dataSourceJTATypeCombo.add(JTA);
		dataSourceJTATypeCombo.add(NON_JTA);
		dataSourceJTATypeCombo.select(0);

		driverManagedRadioButton = UIPartsUtil
				.createRadioButton(
						dataSourceComposite,
						Messages.DeployJDBCConnectionDialog_21,
						2, false);
		((GridData) driverManagedRadioButton.getLayoutData()).horizontalIndent = 20;

		// Schema check box and combo
		schemaCheckbox = UIPartsUtil.createCheckBox(composite,
				Messages.DeployJDBCConnectionDialog_22,
				1);
		schemaCheckbox.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				handleSchemaCheckbox();
				handlePopulatingSchemaCheckbox();
			}
		});
		schemaCheckbox.setSelection(true);
		((GridData) schemaCheckbox.getLayoutData()).horizontalIndent = 20;

		schemaCombo = new Combo(composite, SWT.DROP_DOWN | SWT.BORDER);
		schemaCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	}

	/*
	 * Get the name of the connection as displayed by the combo.
	 */
	private String getConnectionProfileName() {
		return connectionCombo.getText();
	}

	public JDBCConnectionModel getModel() {
		return model;
	}

	/*
	 * Get the index in the schema combo for the passed name. Since schema
	 * always match ignore case, makes sure to use same method for matching up.
	 */
	private int getSchemaIndex(String schemaName) {
		if (schemaName == null) {
			return -1;
		}
		String[] items = schemaCombo.getItems();
		for (int i = 0; i < items.length; i++) {
			String schema = items[i];
			if (schema.equalsIgnoreCase(schemaName)) {
				return i;
			}
		}
		return -1;
	}

	private String getSchemaName() {
		return schemaCombo.getText();
	}

	/*
	 * Refresh the schemas, datasource name and deploy details after the
	 * selected connection changed.
	 */
	private void handleConnectionChange() {
		populateSchemaCombo();
		updateDatasourceName();
		updateDeployDetails();
	}

	private void handleConnectionStyle() {
		handleDataSourceCombo();
		updateDeployDetails();
	}

	/*
	 * Enable/disable the text and the combo depending on the state of the data
	 * source check box and if persistence.xml should be updated or not.
	 */
	private void handleDataSourceCombo() {
		if (!persistenceXmlCheckbox.getSelection()) {
			dataSourceJTATypeCombo.setEnabled(false);
			datasourceNameTextField.setEnabled(false);
		} else if (!dataSourceRadioButton.getSelection()) {
			dataSourceJTATypeCombo.setEnabled(false);
			datasourceNameTextField.setEnabled(false);
		} else {
			dataSourceJTATypeCombo.setEnabled(true);
			datasourceNameTextField.setEnabled(true);
		}
	}

	/*
	 * Handle checking if the combo just got enabled due to the schema check box
	 * becoming checked. In this case, need to populate the rest of the combo
	 * since it is empty.
	 */
	protected void handlePopulatingSchemaCheckbox() {
		if (schemaCheckbox.getSelection()) {
			populateSchemaCombo();
		}
	}

	/*
	 * Handle the check of the schema check box.
	 */
	private void handleSchemaCheckbox() {
		if (!persistenceXmlCheckbox.getSelection()) {
			schemaCombo.setEnabled(false);
		} else if (schemaCheckbox.getSelection()) {
			schemaCombo.setEnabled(true);
		} else {
			schemaCombo.setEnabled(false);
		}
	}

	/**
	 * Return a grid layout.
	 */
	protected GridLayout initGridLayout(GridLayout layout, boolean margins) {
		layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
		layout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
		if (margins) {
			layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
			layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
		} else {
			layout.marginWidth = 0;
			layout.marginHeight = 0;
		}
		return layout;
	}

	private boolean isUsingDirectConnection() {
		boolean propertyFound = false;
		if (jpaProject != null) {

			// Obtain list of persistence units.
			PersistenceXml persistenceXml = DaliMethodResolver
					.getPersistenceXml(jpaProject);

			if (persistenceXml != null) {
				final ListIterator<PersistenceUnit> persistenceUnits = (ListIterator<PersistenceUnit>) DaliMethodResolver
						.getPersistentUnits(persistenceXml.getRoot());
				if (persistenceUnits.hasNext()) {
					PersistenceUnit unit = persistenceUnits.next();
					if (unit != null) {
						PersistenceUnit.Property url = unit
								.getProperty("openjpa.ConnectionURL");
						if (url != null) {
							propertyFound = true;
						}
					}
				}
			}
		}
		return propertyFound;
	}

	/**
     * Save entered values into model.
     */
	@Override
	protected void okPressed() {
		int selectionIndex = connectionCombo.getSelectionIndex();
		String selectedItem = connectionCombo.getItem(selectionIndex);
		connectionProfileName = selectedItem;

		model = new JDBCConnectionModel();
		model.setConnectionProfileName(connectionProfileName);
		model.setUpdatePersistenceXML(persistenceXmlCheckbox.getSelection());
		if (persistenceXmlCheckbox.getSelection()) {
			if (dataSourceRadioButton.getSelection()) {
				String jtaType = dataSourceJTATypeCombo.getItem(dataSourceJTATypeCombo.getSelectionIndex());
				if (jtaType.equals(NON_JTA)) {
					model.setDataSourceType(JDBCConnectionModel.DATA_SOURCE_TYPE.NON_JTA);
				} else {
					model.setDataSourceType(JDBCConnectionModel.DATA_SOURCE_TYPE.JTA);
				}
				model.setUseDirectConnectionProperties(false);
				model.setDataSourceName(datasourceNameTextField.getText());
			} else {
				model.setDataSourceType(JDBCConnectionModel.DATA_SOURCE_TYPE.NONE);
				model.setUseDirectConnectionProperties(true);
			}

			if (schemaCheckbox.getSelection()) {
				model.setSchemaName(getSchemaName());
			} else {
				model.setSchemaName(null);
			}
		} else {
			model
					.setDataSourceType(JDBCConnectionModel.DATA_SOURCE_TYPE.NONE);
			model.setUseDirectConnectionProperties(false);
			model.setSchemaName(null);
		}
		model.setDeployJDBCConnection(deployJDBCCheckbox.getSelection());
		super.okPressed();
	}

	/*
	 * Open a new connection wizard, add the new connection to the combo, and
	 * refresh the page.
	 */
	private void openNewConnectionWizard() {
		IConnectionProfile newProfile = ConnectionProfileUtil
				.createNewProfile();
		if (newProfile != null) {
			populateConnectionCombo();
			connectionCombo
					.select(connectionCombo.indexOf(newProfile.getName()));
			handleConnectionChange();
			Button okButton = getButton(IDialogConstants.OK_ID);
			if (okButton != null) {
				okButton.setEnabled(true);
			}
		}
	}

	/*
	 * Populate the combo with entries from the connection manager plus select
	 * the appropriate combo item based on the connection profile value saved on
	 * the JPA project. If that value does not match one of the combo items,
	 * look for a matching datasource or a connected profile, and otherwise
	 * select the first item in the combo.
	 */
	private void populateConnectionCombo() {
		connectionCombo.removeAll();
		ArrayList<String> profileNames = new ArrayList<String>();

		// Populate a list with all of the available connection manager
		// connections.
		IConnectionProfile[] profilesByCategory = ProfileManager.getInstance()
				.getProfilesByCategory(
						"org.eclipse.datatools.connectivity.db.category");

		for (IConnectionProfile connectionProfile : profilesByCategory) {
			profileNames.add(connectionProfile.getName());
		}

		List<String> sortedProfileNames = sortList(profileNames);
		for (String sortedProfileName : sortedProfileNames) {
			connectionCombo.add(sortedProfileName);
		}

		String connectionName = JpaConnectionUtil
				.getConnectionProfileName(jpaProject);
		if (!isEmpty(connectionName)) {
			connectionCombo.select(connectionCombo.indexOf(connectionName));
		}

		// At this point, combo may be populated with entries from connection
		// profiles but not have one of the items selected. Try to find a match
		// for the currently configured datasource. If we can't find a match,
		// use a connection that is already up. If we get
		// this far and we still don't have match, select the first item.
		String selectedProfileName = getConnectionProfileName();
		if (selectedProfileName == null || selectedProfileName.length() == 0) {
			int itemCount = connectionCombo.getItemCount();
			if (itemCount > 0) {
				boolean found = false;
				// First, check if runtime datasource name contains any of the
				// connection profile names
				String datasourceName = JpaConnectionUtil
						.getRuntimeDatasourceName(jpaProject);
				if (datasourceName != null) {
					for (int i = 0; i < itemCount && found == false; i++) {
						selectedProfileName = connectionCombo.getItem(i);
						if (datasourceName.contains(selectedProfileName)) {
							found = true;
							connectionCombo.select(i);
						}
					}
				}

				// Connected connection will not be selected if any items in the
				// connection profiles match the currently configured datasource
				for (int i = 0; i < itemCount && found == false; i++) {
					selectedProfileName = connectionCombo.getItem(i);
					ConnectionProfile connectionProfile = JpaConnectionUtil
							.getConnectionProfileByName(selectedProfileName);
					try {
						if (connectionProfile.isConnected()) {
							found = true;
							connectionCombo.select(i);
						}
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}

				if (found == false) {
					connectionCombo.select(0);
					selectedProfileName = connectionCombo.getItem(0);
				}
			}
		}

		updateDatasourceName();
		updateDeployDetails();
	}

	/**
     * Update the schema combo and enable/disable based on the schema check box.
     * @return <code>true</code> if the default schema is found in the list of
     *         schemas retrieved from the database via the Connection.
     */
	private boolean populateSchemaCombo() {
		boolean defaultSchemaFound = false;

		schemaCombo.removeAll();
		if (schemaCheckbox.getSelection()) {
			ConnectionProfile connectionProfile = JpaConnectionUtil
					.getConnectionProfileByName(getConnectionProfileName());

			try {
				if (!connectionProfile.isConnected()) {
					try {
						IConnectionProfile profile = ProfileManager
								.getInstance().getProfileByName(
										getConnectionProfileName());
						RSCConnectionsHelper.connectWithPromptIfNeeded(profile,
								true, getShell());
					} catch (RuntimeException e) {
						// Ignore if cannot connect
					}
				}
				Iterator<String> stream = sortIterator(connectionProfile
						.getDatabase().getSortedSchemaIdentifiers().iterator());

				while (stream.hasNext()) {
					schemaCombo.add(stream.next());
				}

				// If default schema known, select this schema
				String schema = JpaConnectionUtil
						.getDatabaseDefaultSchemaIdentifier(jpaProject);
				int schemaIndex = getSchemaIndex(schema);
				defaultSchemaFound = schemaIndex != -1;

				// Default schema not found. Attempt to retrieve schema defined
				// by the user as the development schema
				if (schemaIndex == -1) {
					String userDefinedSchema = JpaConnectionUtil
							.getUserSpecifiedDevelopmentSchemaIdentifier(jpaProject);
					schemaIndex = getSchemaIndex(userDefinedSchema);
				}

				if (schemaIndex == -1) {
					schemaIndex = 0;
				}

				schemaCombo.select(schemaIndex);

			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}

		return defaultSchemaFound;
	}

	/**
     * Setup initial defaults for the dialog based on what is retrieved from the
     * project or determined by other methods.
     */
	private void setInitialDefaults(boolean defaultSchemaFound) {

		// Attempt to get the schema name from the datasource
		String runtimeSchemaName = JpaConnectionUtil
				.getRuntimeSchemaName(jpaProject);
		boolean schemaSet = false;
		int indexExisting = getSchemaIndex(runtimeSchemaName);
		if (indexExisting != -1) {
			schemaCombo.select(indexExisting);
			schemaSet = true;
		}

		if (!schemaSet && defaultSchemaFound) {
			// Runtime schema not found in combo but the default schema is.
			// Set schema checkbox default to false
			schemaCheckbox.setSelection(false);
			handleSchemaCheckbox();
		}

		if (isUsingDirectConnection()) {
			// Set default for data source type to Driver Manager if
			// connection properties are defined in the persistence file
			driverManagedRadioButton.setSelection(true);
			dataSourceRadioButton.setSelection(false);
			handleConnectionStyle();
		}
	}

	/*
	 * Set the model.
	 */
	public void setModel(JDBCConnectionModel model) {
		this.model = model;
	}

	/*
	 * Fill the datasource name field from the selected connection.
	 */
	private void updateDatasourceName() {
		String selectedProfileName = getConnectionProfileName();
		if (selectedProfileName != null && selectedProfileName.length() > 0) {

			boolean existingDatasourceWithoutResourceRef = false;

			// Attempt to get the datasource name from the project
			String datasourceName = JpaConnectionUtil
					.getRuntimeDatasourceName(jpaProject);
			if (datasourceName != null
					&& !datasourceName.startsWith(RESOURCE_REF_PREFIX)) {
				existingDatasourceWithoutResourceRef = true;
			}

			if (!existingDatasourceWithoutResourceRef
					&& AutoDeployJDBCUIJob
							.isResourceRefDefinedForConnection(jpaProject
									.getProject())) {
				// Generate a JNDI name with a datasource reference

				// Get the database connection
				String resourceRefName = null;
				com.ibm.etools.sdo.jdbc.ui.provisional.connections.Connection connection = null;
				try {
					connection = ConnectionsHelper.getConnection(jpaProject
							.getProject(), getConnectionProfileName());
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (connection != null
						&& connection.getRuntime() instanceof DatasourceConnection) {
					DatasourceConnection dsCon = (DatasourceConnection) connection
							.getRuntime();
					resourceRefName = dsCon.getResourceReferenceName();
				}

				// Use the connection profile name if the datasource
				// connection does not exist
				if (resourceRefName == null || resourceRefName.length() == 0) {
					resourceRefName = selectedProfileName;
				}
				datasourceNameTextField.setText(RESOURCE_REF_PREFIX
						+ resourceRefName);
			} else {
				// Generate a datasource name with a pre-constructed JNDI name

				// Determine JNDI name from what is defined in jdbc-connection
				// configuration
				String jndiName = null;
				com.ibm.etools.sdo.jdbc.ui.provisional.connections.Connection connection = null;
				try {
					connection = ConnectionsHelper.getConnection(jpaProject
							.getProject(), getConnectionProfileName());
				} catch (IOException e) {
					e.printStackTrace();
				}

				if (connection != null
						&& connection.getRuntime() instanceof DatasourceConnection) {
					DatasourceConnection dsCon = (DatasourceConnection) connection
							.getRuntime();
					jndiName = dsCon.getJndiName();
				}
				// Use a constructed JNDI based on the connection profile name if
				// the datasource
				// value hasn't yet been defined
				if (jndiName == null || jndiName.length() == 0) {
					jndiName = DATASOURCE_JNDI_PREFIX + selectedProfileName;
				}
				datasourceNameTextField.setText(jndiName);
			}
		} else {
			datasourceNameTextField.setText(""); //$NON-NLS-1$
		}
	}

	/**
	 * Update the deployment details based on the currently selected
	 * configuration details.
	 */
	private void updateDeployDetails() {
		if (!deployJDBCCheckbox.getSelection()) {
			details1.setText(""); //$NON-NLS-1$
			details2.setText(""); //$NON-NLS-1$
			return;
		}

		// Driver managed connection selected for persistence.xml
		if (persistenceXmlCheckbox.getSelection()
				&& !dataSourceRadioButton.getSelection()) {
			details1.setText(Messages.DeployJDBCConnectionDialog_9);
			details2.setText(""); //$NON-NLS-1$
			return;
		}

		String currentId = getConnectionProfileName();
		if (currentId != null && currentId.length() > 0) {
			List<?> connections = ConnectionData.getConnections(jpaProject
					.getProject());
			int size = connections.size();
			boolean found = false;
			for (int j = 0; j < size; j++) {
				com.ibm.etools.sdo.jdbc.ui.provisional.connections.Connection con = (com.ibm.etools.sdo.jdbc.ui.provisional.connections.Connection) connections
						.get(j);

				// Match the connection with the id
				if (currentId.equals(con.getId())) {
					// Retrieve the runtime of the connection
					if (con.getRuntime() instanceof DatasourceConnection) {
						DatasourceConnection dsCon = (DatasourceConnection) con
								.getRuntime();
						details1
								.setText(Messages.DeployJDBCConnectionDialog_5
										+ dsCon.getResourceReferenceName());
						details2
								.setText(Messages.DeployJDBCConnectionDialog_6
										+ dsCon.getJndiName());
					} else {
						details1
								.setText(Messages.DeployJDBCConnectionDialog_5
										+ currentId);
						details2
								.setText(Messages.DeployJDBCConnectionDialog_6
										+ DATASOURCE_JNDI_PREFIX + currentId);
					}
					found = true;
					break;
				}
			}

			if (!found) {
				details1.setText(Messages.DeployJDBCConnectionDialog_5
						+ currentId);
				details2.setText(Messages.DeployJDBCConnectionDialog_6
						+ DATASOURCE_JNDI_PREFIX + currentId);
			}
		}
	}

	public void setJPAproject(JpaProject proj) {
		if (jpaProject != proj) {
			jpaProject = proj;
		}
	}

	private boolean isEmpty(String str) {
		return ((str == null) || (str.length() == 0) || str.matches("\\s+")); //$NON-NLS-1$
	}

	private static <E> List<E> sortList(List<E> list) {
		Collections.sort(list, null);
		return list;
	}

	private static <E> ListIterator<E> sortIterator(Iterator<? extends E> iterator) {
		ArrayList<E> list = new ArrayList<E>();
		while (iterator.hasNext())
			list.add(iterator.next());
		return sortList(list).listIterator();
	}

}
