/*
 * Drives a one-page wizard that lets the user choose how DDL is generated and copies the choices
 * into a shared DBSelectionHelper. The page takes its starting values from that helper. On Finish
 * the wizard writes the page's state back. On Cancel it only sets the helper's cancel flag, so the
 * caller inspects the helper after the dialog closes.
 */
package com.ibm.jee.jpa.ddlgeneration.ui;

import com.ibm.jee.jpa.ddlgeneration.nls.Messages;
import com.ibm.jee.jpa.ddlgeneration.utils.DBSelectionHelper;
import com.ibm.jee.jpa.ddlgeneration.utils.DBVendor;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.wizard.Wizard;

public class OpenDBSelectionWizard extends Wizard implements ISelectionChangedListener {
    /*__________________________________________________
     * Member variables
     */
    protected DBSelectionHelper helper;

    protected OpenDBSelectionWizardPage dbSelectionWizardPage;

    public OpenDBSelectionWizard(String windowTitle, DBSelectionHelper dbHelper) {
        setWindowTitle(windowTitle);
        helper = dbHelper;
    }

    @Override
    public void addPages() {
        dbSelectionWizardPage = new OpenDBSelectionWizardPage(Messages.GenerateDDL_Wizard_Title, helper);
        addPage(dbSelectionWizardPage);
    }

    public void selectionChanged(SelectionChangedEvent event) {
        event.getSelectionProvider();
    }

    public DBSelectionHelper getHelper() {
        return helper;
    }

    @Override
    public boolean performFinish() {
        // Reads the page's fields and widgets directly, so createControl must already have run.
        // The connection branch stores the profile name through setConnectionDriverName, while the
        // other branch maps the combo text back to a vendor.
        if (dbSelectionWizardPage.useConnection){
            helper.setConnectionDriverName(dbSelectionWizardPage.connectionProfileName);
            helper.setUseConnection(true);
        }
        else{
            helper.setDbVendor(DBVendor.instance().getDatabaseVendorByName(dbSelectionWizardPage.dbCombo.getText()));
            helper.setUseConnection(false);
        }

        // Schema and DDL file name are copied in both branches; an untouched empty schema field
        // stores an empty string.
        helper.setSchema(dbSelectionWizardPage.schemaText.getText());
        
        helper.setDdlFileName(dbSelectionWizardPage.ddlfile.getText());

        return true;
    }

    @Override
    public boolean performCancel() {
        // Only the flag is set; the caller must check it before using the other helper values.
        helper.setCancelDialog(true);
        return true;
    }
}
