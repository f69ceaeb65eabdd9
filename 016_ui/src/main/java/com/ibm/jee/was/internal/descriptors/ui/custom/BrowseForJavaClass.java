/*
 * Opens a workspace-wide class selection dialog and returns the chosen class's fully qualified
 * name. Cancel or any failure returns null.
 */
package com.ibm.jee.was.internal.descriptors.ui.custom;

import com.ibm.jee.was.internal.descriptors.ui.nls.Messages;
import com.ibm.xwt.dde.customization.ICustomizationObject;

import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.search.IJavaSearchScope;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.internal.ui.util.BusyIndicatorRunnableContext;
import org.eclipse.jdt.ui.IJavaElementSearchConstants;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.dialogs.SelectionDialog;

public class BrowseForJavaClass implements ICustomizationObject {

    public String invoke(String value) {

        return getClass(value);
    }


    private String getClass(String value) {

        IRunnableContext context= new BusyIndicatorRunnableContext();
        int style= IJavaElementSearchConstants.CONSIDER_CLASSES; // Only consider classes for this dialog

        try { 
            IJavaSearchScope scope= SearchEngine.createWorkspaceScope(); 
            // The filter text starts empty, so the list is unfiltered, and the incoming value is
            // used only as the initial selection.
            SelectionDialog dialog= JavaUI.createTypeDialog(Display.getDefault().getActiveShell(), context, scope, style, false, ""); //$NON-NLS-1$
            dialog.setTitle(Messages.TYPE_SELECTION);
            dialog.setMessage(Messages.CHOOSE_TYPE_NAME); 
            dialog.setInitialSelections(new String[] {value}); 
            if (dialog.open() != Window.OK) {
                return null;
            }

            // We only selected one type. This one will be first
            IType res= (IType) dialog.getResult()[0]; 
            // The '.' separator writes nested classes as Outer.Inner instead of Outer$Inner.
            return res.getFullyQualifiedName('.');
        } catch (JavaModelException e) {
            // Java model errors return null silently, while other exceptions are printed to
            // standard error before null is returned.
            return null;
        } catch( Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
