/*
 * Lets the user pick an interface type from the workspace and returns its fully qualified name.
 * For a blank value, the editor entry point first makes a guess: it reads the name attribute of
 * the closest ancestor's parent and finds the session bean of that name in the project's merged
 * EJB model. It then takes that bean's first business local interface, or failing that its first
 * business remote. The guess, or else the original value, seeds the type dialog's filter and
 * initial selection.
 */
package com.ibm.jee.was.internal.descriptors.ui.custom;

import com.ibm.etools.javaee.model.internal.IJEE5ModelProvider;
import com.ibm.jee.was.internal.descriptors.ui.nls.Messages;
import com.ibm.xwt.dde.customization.IAdvancedCustomizationObject;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.search.IJavaSearchScope;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.internal.ui.util.BusyIndicatorRunnableContext;
import org.eclipse.jdt.ui.IJavaElementSearchConstants;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.window.Window;
import org.eclipse.jst.j2ee.model.IModelProvider;
import org.eclipse.jst.j2ee.model.ModelProviderManager;
import org.eclipse.jst.javaee.ejb.EJBJar;
import org.eclipse.jst.javaee.ejb.SessionBean;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.dialogs.SelectionDialog;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Browse for EJB interface. If the previous value is blank and the callback is
 * invoked from the editor, the interface is looked up by the enclosing bean's name.
 */
public class BrowseForInterface implements IAdvancedCustomizationObject {

    /**
     * Called directly by {@link #invoke(String, Node, Element, IEditorPart)}.
     */
    public String invoke(String value) {

        // The busy-indicator context shows a busy cursor while the dialog searches, the scope
        // covers the whole workspace, and the style limits matches to interfaces.
        IRunnableContext context= new BusyIndicatorRunnableContext();
        IJavaSearchScope scope= SearchEngine.createWorkspaceScope(); 
        int style= IJavaElementSearchConstants.CONSIDER_INTERFACES; 

        try { 
            // The value doubles as the dialog's filter text, so a guessed interface name opens the
            // dialog already narrowed to it.
            SelectionDialog dialog= JavaUI.createTypeDialog(Display.getDefault().getActiveShell(), context, scope, style, false, value);
            dialog.setTitle(Messages.SELECT_BUSINESS_INTERFACE);
            dialog.setMessage(Messages.ENTER_TYPE_NAME); 

            dialog.setInitialSelections(new String[] {value}); 

            if (dialog.open() != Window.OK) {
                return null;
            }

            // Multiple selection is off, so the first result is the chosen type, and the '.'
            // separator joins nested type names with dots instead of '$'.
            IType res= (IType) dialog.getResult()[0]; 
            return res.getFullyQualifiedName('.');
        } catch (JavaModelException e) { 
            // A Java model failure returns null quietly, while any other exception is printed
            // first.
            return null;
        } catch( Exception ex) {
            ex.printStackTrace();
            return null;
        }
 
    }

    /**
     * Uses the enclosing bean's name to find a default interface if the value is blank.
     */
    public String invoke(String value, Node itemNode, Element closestAncestor, IEditorPart editorPart) {

        // A null, empty or whitespace-only value triggers the lookup by bean name, while a
        // non-blank value goes straight to the dialog.
        if( value == null || value.trim().length() == 0 ) { // try by ejb-name

            Node beanNode = closestAncestor.getParentNode();
            if( beanNode != null && beanNode.getAttributes().getNamedItem("name") != null ) { //$NON-NLS-1$

                String beanName = beanNode.getAttributes().getNamedItem("name").getNodeValue(); //$NON-NLS-1$
                if( beanName != null && beanName.trim().length() > 0  ) { 
                    // The trimmed bean name is matched exactly against each session bean's
                    // ejb-name.
                    String ifname = getInterfaceName(getProject(editorPart), beanName.trim());
                    if( ifname != null ) {
                        value = ifname;
                    }
                }
            }
        }

        return this.invoke(value);
    }

    protected IProject getProject( IEditorPart editorPart ) {

        IFile f = editorPart.getEditorInput().getAdapter(IFile.class);
        if( f == null) {
            return null;
        }
        return  f.getProject();
    }

    /**
     * Returns null when there is no model provider, no merged EJB model, no enterprise beans, no
     * session beans, no bean with that name, or a matching bean with neither local nor remote
     * business interfaces. For example, bean "Cart" with no locals and remotes
     * ["com.shop.CartRemote"] yields "com.shop.CartRemote".
     */
    protected String getInterfaceName(IProject project, String beanName ) {

        IModelProvider provider = ModelProviderManager.getModelProvider(project);
        if( provider == null ) {
            return null;
        }

        EJBJar ejbModel = (EJBJar)provider.getModelObject(IJEE5ModelProvider.EJB_DD_MODEL_MERGED);
        if( ejbModel == null ) {
            return null;
        }

        if( ejbModel.getEnterpriseBeans() == null ) {
            return null;
        }

        List<SessionBean> beans = ejbModel.getEnterpriseBeans().getSessionBeans();
        if( beans.isEmpty() ) {
            return null;
        }

        for( SessionBean bean : beans ) {
            if( beanName.equals(bean.getEjbName()) ) {
                List<String> list = bean.getBusinessLocals();
                if( list == null || list.isEmpty() ) {
                    list = bean.getBusinessRemotes();
                }
                if( list == null || list.isEmpty() ) {
                    return null;
                }else {
                    return list.get(0);
                }
            }
        }

        return null;
    }
}
