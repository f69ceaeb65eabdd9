/*
 * Opens a class selection dialog limited to the Java project of the file being edited, plus the
 * projects it references, and returns the chosen class's fully qualified name. The project is
 * found through the editor's file input. Cancel returns null. A Java model error also returns null
 * quietly, while other exceptions are printed before null is returned.
 */
package com.ibm.jee.was.internal.descriptors.ui.custom;

import com.ibm.jee.was.internal.descriptors.ui.nls.Messages;
import com.ibm.xwt.dde.customization.IAdvancedCustomizationObject;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.search.IJavaSearchScope;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.internal.ui.util.BusyIndicatorRunnableContext;
import org.eclipse.jdt.ui.IJavaElementSearchConstants;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.dialogs.SelectionDialog;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BrowseForJavaClassInProject implements IAdvancedCustomizationObject {

    public String invoke(String value, Node itemNode, Element closestAncestor,
            IEditorPart editorPart) {

        return getClass(value, itemNode, closestAncestor, editorPart);
    }

    /**
     * Returns null when the editor input is not an IFileEditorInput; otherwise it wraps the file's
     * workspace project as a Java project.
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
            Element closestAncestor, IEditorPart editorPart) {

        IRunnableContext context= new BusyIndicatorRunnableContext();
        int style= IJavaElementSearchConstants.CONSIDER_CLASSES; // Only consider classes for this dialog

        try { 
            // The one-element array makes the edited file's project the root of the search scope.
            IJavaElement[] elements= new IJavaElement[]{
                    getJavaProject(editorPart)
            };
            // Passing true also includes the projects this one references, so their classes appear
            // in the dialog too.
            IJavaSearchScope scope= SearchEngine.createJavaSearchScope(elements, true);
            // The filter text is empty, and the previous value is used only as the initial
            // selection below.
            SelectionDialog dialog= JavaUI.createTypeDialog(Display.getDefault().getActiveShell(), context, scope, style, false, ""); //$NON-NLS-1$
            dialog.setTitle(Messages.TYPE_SELECTION);
            dialog.setMessage(Messages.CHOOSE_TYPE_NAME); 
            dialog.setInitialSelections(new String[] {value}); 
            
            if (dialog.open() != Window.OK) {
                return null;
            }

            // We only selected one type. This one will be first
            IType res= (IType) dialog.getResult()[0]; 
            // Multiple selection is off, so the first result is the chosen type, and '.' joins
            // nested type names with dots.
            return res.getFullyQualifiedName('.');
        } catch (JavaModelException e) {
            return null;
        } catch( Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
