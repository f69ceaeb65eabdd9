/*
 * Wizard page that collects the DDL generation choices: either the existing connection, shown as a
 * read-only label, or a vendor picked from a combo, plus a DDL file name and a schema. The
 * constructor seeds the connection name, file name and schema from the DBSelectionHelper.
 * createControl builds the widgets in a fixed order: radios and the connection label in a group,
 * then the combo, then the file name and schema fields. The radio listeners switch the combo on or
 * off and set useConnection. Page completion is driven only by the file name listener, which
 * checks each edit against the workspace's file name rules.
 */
package com.ibm.jee.jpa.ddlgeneration.ui;

import com.ibm.jee.jpa.ddlgeneration.nls.Messages;
import com.ibm.jee.jpa.ddlgeneration.utils.DBSelectionHelper;
import com.ibm.jee.jpa.ddlgeneration.utils.DBVendor;
import com.ibm.jee.jpa.was.ui.internal.JpaWasExtUiPlugin;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * 
 * The wizard page to use a defined connection or choose a database vendor manually to generate a DDL file.
 */
public class OpenDBSelectionWizardPage extends WizardPage implements ISelectionChangedListener
{	
	/**
	 * A non-blank value decides whether the connection radio starts selected and whether its label
	 * is created.
	 */
	protected String connectionProfileName;
	protected Label name;	
	protected Button connectionDB;
	protected Button defineDB;
	protected Combo dbCombo;
	protected Text ddlfile;
	protected Text schemaText;
	
	protected DBSelectionHelper helper;
	/**
	 * Starts true and changes only through the two radio listeners; when it is true, the combo
	 * choice is not used.
	 */
	protected boolean useConnection = true;
	/**
	 * Seeds the DDL file text; later edits stay in the ddlfile widget and are not copied back
	 * here.
	 */
	protected String ddlFileName;
	/**
	 * Seeds the schema text; null leaves the field empty.
	 */
	protected String schema;
	
	public OpenDBSelectionWizardPage(String name, DBSelectionHelper dbHelper) 
	{
		super(name);
		
		super.setDescription(Messages.GenerateDDL_Description);
		super.setImageDescriptor(JpaWasExtUiPlugin.getImageDescriptor("icons/wizban/generate_ddl.gif"));
		helper = dbHelper;
		connectionProfileName = dbHelper.getConnectionDriverName();
		ddlFileName = dbHelper.getDdlFileName();
		schema = dbHelper.getSchema();
			
	}

	public void createControl(Composite parent)
	{
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));	
		// Sizes the composite to its preferred size before any children are added.
		composite.setSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));

		Group group = new Group(composite, SWT.NONE);
		group.setLayout(new GridLayout());
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		group.setText(Messages.GenerateDDL_DatabaseConnection);

		// The radios, the optional connection label and the combo share one single-column group,
		// so they stack in creation order.
		createDBSelectionButtons(group);
		
		createDBList(group);
		
		// The file name and schema fields are added after setControl, directly in the composite
		// below the group.
		setControl(composite);
		
		createDDLFileName(composite);
		
		createDBSchemaText(composite);
	}
	
	private void createDBSelectionButtons(Composite comp)
	{	
		
		connectionDB = new Button(comp, SWT.RADIO);
		connectionDB.setText(Messages.GenerateDDL_DefineDatabase);
		connectionDB.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// With a null or blank name, the connection radio starts unselected and no label is made,
		// so neither radio is selected at first.
		if (connectionProfileName==null || connectionProfileName.trim().length()==0)
			connectionDB.setSelection(false);
		else
		{
			connectionDB.setSelection(true); 
			// Created between the two radios, so the connection name appears directly under the
			// first one.
			createDefinedConnectionText(comp);
		}
		connectionDB.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// Disabling the combo makes the connection the only source, matching useConnection
				// = true.
				dbCombo.setEnabled(false);	
				useConnection = true;
			}
			
		});
		
		defineDB = new Button(comp, SWT.RADIO);
		defineDB.setText(Messages.GenerateDDL_SelectDatabase);
		defineDB.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		defineDB.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				dbCombo.setEnabled(true);
				// Selects the first vendor in the sorted list, which is "DB2", so a vendor is
				// always chosen once this radio is picked.
				dbCombo.select(0);	
				useConnection = false;
			}
		});
	
	}
	
	private void createDefinedConnectionText(Composite composite) 
	{
		Color background = composite.getDisplay().getSystemColor(SWT.COLOR_WHITE);
		
		// A disabled, bordered white label that looks like a read-only field showing the
		// connection name.
		name = new Label(composite, SWT.BORDER | SWT.READ_ONLY);
		GridData data6 = new GridData(GridData.FILL_HORIZONTAL);
		name.setBackground(background);
		name.setLayoutData(data6);
		name.setText(connectionProfileName);
		name.setEnabled(false);
	}
	
	private void createDBList(Composite composite)
	{
		dbCombo = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.H_SCROLL);
		dbCombo.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );
		// Items come from DBVendor in sorted order, so a combo index matches
		// DBVendor.getDatabaseVendorByIndex.
		dbCombo.setItems(DBVendor.instance().getDatabaseVendorList());
		// Starts disabled whether or not a connection exists; only the vendor radio enables it.
		dbCombo.setEnabled(false);
		
	}
	
	private void createDDLFileName(Composite composite) 
	{
		Label labelName = new Label(composite, SWT.NONE);
		labelName.setText(Messages.GenerateDDL_SpecifyDDL);
		ddlfile = new Text(composite, SWT.BORDER);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		ddlfile.setLayoutData(data);
		ddlfile.setText(ddlFileName);
		ddlfile.addModifyListener(new ModifyListener() 
		{
			public void modifyText(ModifyEvent e) 
			{
				String ddlFile = ddlfile.getText();
				IWorkspace workspace = ResourcesPlugin.getWorkspace();
				// Checks the text as a single file name, so an empty name or one containing a path
				// separator fails and keeps the page incomplete.
				IStatus status = workspace.validateName(ddlFile, IResource.FILE);
				if (!status.isOK()) 
				{
					setErrorMessage(Messages.GenerateDDL_FileNameError);
					setPageComplete(false);
				}
				else
				{
					// Any valid edit clears an earlier error and lets the wizard advance.
					setPageComplete(true);
					setErrorMessage(null);
				}
			}
		});
	}
	
	private void createDBSchemaText(Composite composite) 
	{
		Label labelName = new Label(composite, SWT.NONE);
		labelName.setText(Messages.GenerateDDL_SpecifySchema);
		schemaText = new Text(composite, SWT.BORDER);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		schemaText.setLayoutData(data);
		if (schema != null)
			schemaText.setText(schema);
	}

	public void selectionChanged(SelectionChangedEvent event)
	{
		// Reads the provider only; the page's state does not change on selection events.
		event.getSelectionProvider();		
	}
	/**
	 * Returns the same helper that was passed to the constructor.
	 */
	public DBSelectionHelper getHelper()
	{
		return helper;
	}
}
