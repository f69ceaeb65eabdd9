/*
 * Opens a package selection dialog over the Java project of the edited file and returns the chosen
 * package's name. The project is found through the editor's file input. A cancel or any exception
 * yields null, and the default package yields an empty string.
 */
package com.ibm.jee.was.internal.descriptors.ui.custom;

import com.ibm.jee.was.internal.descriptors.ui.nls.Messages;
import com.ibm.xwt.dde.customization.IAdvancedCustomizationObject;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.internal.core.PackageFragment;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.dialogs.SelectionDialog;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BrowseForJavaPackage implements IAdvancedCustomizationObject {

    public String invoke(String value, Node itemNode, Element closestAncestor,
            IEditorPart editorPart) {

        return getClass(value, itemNode, closestAncestor, editorPart);
    }

    /**
     * Returns null unless the editor input is an IFileEditorInput; in that case the file's project
     * is wrapped as a Java project.
     */
    private IJavaProject getJavaProject(IEditorPart editorPart) {
        IEditorInput editorInput = editorPart.getEditorInput();
        if (editorInput instanceof IFileEditorInput) {
            IFile file = ((IFileEditorInput) editorInput).getFile();
            IProject project = file.getProject();
            return JavaCore.create(project);
        }
        return null;
    }

    private String getClass(String value, Node itemNode,
            Element closestAncestor,
            IEditorPart editorPart) {

        try {
            SelectionDialog dialog = JavaUI.createPackageDialog(Display.getDefault().getActiveShell(),
                    getJavaProject(editorPart), 0);
            dialog.setTitle(Messages.PACKAGE_SELECTION);
            dialog.setMessage(Messages.CHOOSE_PACKAGE_NAME);
            // Help is turned off, so the dialog offers no help button.
            dialog.setHelpAvailable(false);
            dialog.setInitialSelections(new String[] { value });
            if (dialog.open() != Window.OK) {
                return null;
            }

            // The result is cast to the JDT internal PackageFragment so that its name segments can
            // be read, and a fragment with no segments is the default package.
            PackageFragment res = (PackageFragment) dialog.getResult()[0];
            if (res.names.length == 0)
                return ""; //$NON-NLS-1$
            return res.getElementName();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
