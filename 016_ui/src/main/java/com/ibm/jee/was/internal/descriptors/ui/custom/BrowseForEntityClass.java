/*
 * Collects the fully qualified names of classes in the edited file's project that carry an Entity
 * annotation, and lets the user pick one of them in a wizard. The project comes from the editor's
 * file input, and the annotation index is queried for "Entity". The resulting names are sorted
 * before display. When no such class exists, an information dialog is shown and the incoming value
 * comes back unchanged. Cancel, an empty choice or any exception yields null.
 */
package com.ibm.jee.was.internal.descriptors.ui.custom;

import com.ibm.etools.annotations.core.data.AnnotatedClassInfo;
import com.ibm.etools.annotations.core.data.AnnotatedProjectInfo;
import com.ibm.jee.was.internal.descriptors.ui.nls.Messages;
import com.ibm.xwt.dde.customization.IAdvancedCustomizationObject;

import java.util.TreeSet;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Browse for Java class having Entity annotation
 *
 */
public class BrowseForEntityClass implements IAdvancedCustomizationObject {

    public String invoke(String value, Node itemNode, Element closestAncestor, IEditorPart editorPart) {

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

    private String getClass(String value, Node itemNode, Element closestAncestor, IEditorPart editorPart) {

        try {
            // The sorted set keeps the names in order and drops duplicates when two annotation
            // infos map to the same name.
            TreeSet<String> entityClasses = new TreeSet<String>();

            AnnotatedProjectInfo annotatedProjectInfo = new AnnotatedProjectInfo(getJavaProject(editorPart).getProject());
            AnnotatedClassInfo[] annotatedClassInfos = annotatedProjectInfo.getAnnotatedClassInfos("Entity"); //$NON-NLS-1$
            
            for (AnnotatedClassInfo annotatedClassInfo : annotatedClassInfos) {
                IJavaElement javaElement = annotatedClassInfo.getJavaElementForThisClass();
                String className = javaElement.getElementName();
                // Only elements whose name ends in ".java" are kept. For example, "Order.java" in
                // package "com.shop" becomes "com.shop.Order", and in the default package, whose
                // name is empty, it becomes just "Order".
                if (className.endsWith(".java")) {
                    className = className.substring(0, className.length() - ".java".length());
                    String packageName = javaElement.getParent().getElementName();
                    if (packageName.equals(""))
                        entityClasses.add(className);
                    else
                        entityClasses.add(packageName + "." + className);
                }
            }

            // Returning the old value here, instead of null, leaves the caller with its previous
            // entry after the message is dismissed.
            if (entityClasses.isEmpty()) {
                MessageDialog.openInformation(editorPart.getSite().getShell(), Messages.BROWSE, Messages.NO_ENTITY_CLASSES_FOUND);
                return value;
            }

            SelectEntityClassWizard wizard = new SelectEntityClassWizard(entityClasses);
            WizardDialog dialog = new WizardDialog(Display.getDefault().getActiveShell(), wizard);

            if (dialog.open() == Window.OK) {
                if (wizard.getChosen() == null) {
                    return null;
                }
                return wizard.getChosen();
            }
            else {
                return null;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

}
