/*
 * Lets the user choose a session bean from the edited file's project and returns that bean's
 * ejb-name. It resolves the editor input to a file, the file's project to a model provider, and
 * the provider to the merged EJB model. It then hands the model's session beans to a selection
 * wizard. Any step that yields nothing shows a "no session beans" message and returns the incoming
 * value unchanged, as do cancel and an empty choice.
 */
package com.ibm.jee.was.internal.descriptors.ui.custom;

import com.ibm.etools.javaee.model.internal.IJEE5ModelProvider;
import com.ibm.jee.was.internal.descriptors.ui.BundleActivator;
import com.ibm.jee.was.internal.descriptors.ui.nls.Messages;
import com.ibm.jee.was.internal.descriptors.ui.wizards.SelectSessionBeanWizard;
import com.ibm.xwt.dde.customization.IAdvancedCustomizationObject;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jst.j2ee.model.IModelProvider;
import org.eclipse.jst.j2ee.model.ModelProviderManager;
import org.eclipse.jst.javaee.ejb.EJBJar;
import org.eclipse.jst.javaee.ejb.SessionBean;
import org.eclipse.ui.IEditorPart;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Browse for session bean name
 */
public class BrowseForSessionBean implements IAdvancedCustomizationObject {

    // Defined in IAdvancedCustomizationObject
    public String invoke(String value, Node itemNode, Element closestAncestor, IEditorPart editorPart) {

        // The first three failures also write an error status to the plug-in log, naming the
        // project where it is known. The two checks on the bean list only show the message.
        IFile f = editorPart.getEditorInput().getAdapter(IFile.class);
        if( f == null) {
            IStatus status =  new Status(IStatus.ERROR, BundleActivator.getDefault().getBundle().getSymbolicName(), "Editor input can't be adapted to IFile");
            BundleActivator.getDefault().getLog().log(status);
            MessageDialog.openInformation(editorPart.getSite().getShell(), Messages.WEBSPHERE_DESCRIPTOR, Messages.NO_SESSION_BEANS_FOUND);
            return value;
        }

        IProject project = f.getProject();
        IModelProvider provider = ModelProviderManager.getModelProvider(project);
        if( provider == null ) {
            IStatus status =  new Status(IStatus.ERROR, BundleActivator.getDefault().getBundle().getSymbolicName(), "Can't get model provider for project " + project);
            BundleActivator.getDefault().getLog().log(status);
            MessageDialog.openInformation(editorPart.getSite().getShell(), Messages.WEBSPHERE_DESCRIPTOR, Messages.NO_SESSION_BEANS_FOUND);
            return value;
        }

        // The cast treats the provider's merged EJB model object as an EJBJar.
        EJBJar ejbModel = (EJBJar)provider.getModelObject(IJEE5ModelProvider.EJB_DD_MODEL_MERGED);
        if( ejbModel == null ) {
            IStatus status =  new Status(IStatus.ERROR, BundleActivator.getDefault().getBundle().getSymbolicName(), "Can't EJBJar model provider for project " + project);
            BundleActivator.getDefault().getLog().log(status);
            MessageDialog.openInformation(editorPart.getSite().getShell(), Messages.WEBSPHERE_DESCRIPTOR, Messages.NO_SESSION_BEANS_FOUND);
            return value;
        }

        if( ejbModel.getEnterpriseBeans() == null) {
            MessageDialog.openInformation(editorPart.getSite().getShell(), Messages.WEBSPHERE_DESCRIPTOR, Messages.NO_SESSION_BEANS_FOUND);
            return value;
        }

        List<SessionBean> beans = ejbModel.getEnterpriseBeans().getSessionBeans();
        if( beans.isEmpty() ) {
            MessageDialog.openInformation(editorPart.getSite().getShell(), Messages.WEBSPHERE_DESCRIPTOR, Messages.NO_SESSION_BEANS_FOUND);
            return value;
        }

        SelectSessionBeanWizard wizard = new SelectSessionBeanWizard(beans);
        // The wizard dialog is parented on the editor's own shell, not on the display's active
        // shell.
        WizardDialog dialog = new WizardDialog(editorPart.getSite().getShell(), wizard);

        if( dialog.open() == Window.OK) {
            if( wizard.getChosen() == null) {
                return value;
            }
            // The wizard returns the SessionBean object, and only its ejb-name is handed back; for
            // example, a bean declared as "CartBean" returns "CartBean".
            return wizard.getChosen().getEjbName();
        }
        else {
            // Cancel keeps the old value instead of clearing it.
            return value;
        }
    }
}
