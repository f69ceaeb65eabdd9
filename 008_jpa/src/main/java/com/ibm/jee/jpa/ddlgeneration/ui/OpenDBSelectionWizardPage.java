/*
 * Builds the wizard page where the user picks a database source, a DDL file name and a schema. The
 * constructor copies the starting values from the helper. createControl then builds a group with
 * two radio buttons and a vendor combo, followed by the file-name and schema fields. Listeners
 * keep useConnection and the combo's enabled state in step with the radios and validate the file
 * name. The page writes nothing to the helper; OpenDBSelectionWizard reads its protected fields
 * and widgets on Finish.
 */
package com.ibm.jee.jpa.ddlgeneration.ui;

import com.ibm.jee.jpa.ddlgeneration.DdlGenerationPlugin;
import com.ibm.jee.jpa.ddlgeneration.nls.Messages;
import com.ibm.jee.jpa.ddlgeneration.utils.DBSelectionHelper;
import com.ibm.jee.jpa.ddlgeneration.utils.DBVendor;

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

public class OpenDBSelectionWizardPage extends WizardPage implements ISelectionChangedListener {

    /*__________________________________________________
     * Member variables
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
     * Starts true, so Finish takes the connection branch until the second radio is chosen. This
     * holds even when no profile name exists and neither radio starts selected.
     */
    protected boolean useConnection = true;
    
    protected String ddlFileName;
    
    protected  String schema;
    

    public OpenDBSelectionWizardPage(String name, DBSelectionHelper dbHelper) {
        super(name);
        super.setDescription(Messages.GenerateDDL_Description);
        super.setImageDescriptor(DdlGenerationPlugin.getImageDescriptor("icons/wizban/generate_ddl.gif")); //$NON-NLS-1$
        helper = dbHelper;
        // These seed the widgets in createControl, so the helper should hold the starting values
        // before the page is built.
        connectionProfileName = dbHelper.getConnectionDriverName();
        ddlFileName = dbHelper.getDdlFileName();
        
        schema = dbHelper.getSchema();
    }

    /*
     * (non-JavaDoc) Method declared in IDialogPage.
     */
    public void createControl(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout());
        composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        composite.setSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));

        Group group = new Group(composite, 0);
        group.setLayout(new GridLayout());
        group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        group.setText(Messages.GenerateDDL_DatabaseConnection);

        // The radios and combo sit inside the group, while the file-name and schema fields go
        // below it in the outer composite.
        createDBSelectionButtons(group);
        createDBList(group);

        setControl(composite);
        createDDLFileName(composite);
        createDBSchemaText(composite);
    }

    private void createDBSelectionButtons(Composite comp) {

        connectionDB = new Button( comp, SWT.RADIO);
        connectionDB.setText(Messages.GenerateDDL_DefineDatabase);
        connectionDB.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // A null or blank profile name leaves this radio unselected and adds no label. Otherwise
        // the radio starts selected and a label with the name is inserted directly under it,
        // before the second radio.
        if (connectionProfileName == null || connectionProfileName.trim().length() == 0){
            connectionDB.setSelection(false);
        }
        else{
            connectionDB.setSelection(true);
            createDefinedConnectionText(comp);            
        }
        connectionDB.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {

                // The combo keeps its current text, but performFinish ignores it while
                // useConnection is true.
                dbCombo.setEnabled(false);
                useConnection = true;
            }
        });

        defineDB = new Button( comp, SWT.RADIO);
        defineDB.setText(Messages.GenerateDDL_SelectDatabase);
        defineDB.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        defineDB.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                dbCombo.setEnabled(true);
                // Each time this radio is chosen the first vendor is selected, replacing any
                // earlier pick. The combo therefore has a value at Finish whenever the vendor list
                // is not empty.
                dbCombo.select(0);
                useConnection= false;
            }
        });
    }
    
    private void createDefinedConnectionText(Composite composite){


        Color background = composite.getDisplay().getSystemColor(SWT.COLOR_WHITE);
        // Disabled with a white background, so it shows the chosen profile without acting as an
        // input.
        name = new Label(composite, SWT.READ_ONLY | SWT.BORDER);
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        name.setBackground(background);
        name.setLayoutData(data);
        name.setText(connectionProfileName);
        name.setEnabled(false);       
    }
    
    private void createDBList(Composite composite) {

        // Read-only, so its text can only be empty or one of the vendor names, which performFinish
        // looks up again by name.
        dbCombo = new Combo(composite, SWT.READ_ONLY| SWT.DROP_DOWN | SWT.H_SCROLL);
        dbCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        dbCombo.setItems(DBVendor.instance().getDatabaseVendorList());
        dbCombo.setEnabled(false);
    }
    
    private void createDDLFileName(Composite composite) {
        Label labelName = new Label(composite, SWT.NULL);
        labelName.setText(Messages.GenerateDDL_SpecifyDDL);

        ddlfile = new Text(composite, SWT.BORDER);
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        ddlfile.setLayoutData(data);
        // The text is set before the listener is attached, so the starting name is not validated
        // until the user edits it.
        ddlfile.setText(ddlFileName);
        ddlfile.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                String ddlFile = ddlfile.getText();
                IWorkspace workspace = ResourcesPlugin.getWorkspace();
                // validateName checks a single resource-name segment, so an empty value or one
                // holding a separator, such as "out/a.ddl", fails and blocks Finish.
                IStatus status = workspace.validateName(ddlFile, IResource.FILE);
                if (!status.isOK()) {
                    setErrorMessage(Messages.GenerateDDL_FileNameError);
                    setPageComplete(false);
                } else {
                    setPageComplete(true);
                    setErrorMessage(null);
                }
            }
        });
    }
    private void createDBSchemaText(Composite composite){
        Label labelName = new Label(composite, SWT.NULL);
        labelName.setText(Messages.GenerateDDL_SpecifySchema);

        schemaText = new Text(composite, SWT.BORDER);
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        schemaText.setLayoutData(data);
        // A null schema leaves the field empty.
        if (schema != null)
            schemaText.setText(schema);
        
        
    }
    public void selectionChanged(SelectionChangedEvent event) {
        event.getSelectionProvider();
    }

    public DBSelectionHelper getHelper() {
        return helper;
    }

}
