/*
 * Lets the user pick a Java type from the workspace as a session bean business interface and
 * returns its dot-separated fully qualified name, or null. The editor-facing invoke first fills an
 * empty value with a default, which it takes from the project's merged EJB deployment model by
 * bean name. It then hands that value to the single-argument invoke, which opens the type
 * selection dialog.
 */
package com.ibm.jee.was.internal.descriptors.ui.custom.browsers;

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
 * Type browser for choosing a session bean business interface.
 * 
 */
public class InterfaceBrowser implements IAdvancedCustomizationObject {
	/**
	 * The value seeds both the dialog's filter text and its initial selection. Cancelling the
	 * dialog or any exception gives null, so the editor never sees an error.
	 */
	public String invoke(String value) {
		IRunnableContext context = new BusyIndicatorRunnableContext();
		IJavaSearchScope scope = SearchEngine.createWorkspaceScope();
		int style = 4;
		try {
			// The false argument requests single selection, so the result holds at most one chosen
			// type.
			SelectionDialog dialog = JavaUI.createTypeDialog(Display.getDefault().getActiveShell(), context, scope, style, false, value);
			dialog.setTitle(Messages.SELECT_BUSINESS_INTERFACE);
			dialog.setMessage(Messages.ENTER_TYPE_NAME);
			dialog.setInitialSelections(new String[] { value });
			if (dialog.open() == Window.OK) {
				IType res = (IType)dialog.getResult()[0];
				return res.getFullyQualifiedName('.');
			} else {
				return null;
			}
		} catch (JavaModelException e) {
			// A JavaModelException returns null silently, while other exceptions are printed
			// first.
			return null;
		} catch (Exception e) {
			// Just in case something else occurred, but we shouldn't blow up the whole Editor in any event.
			e.printStackTrace();
			return null;			
		}
		
	}

	public String invoke(String value, Node itemNode, Element closestAncestor,
			IEditorPart editorPart) {
		
		// If no value is given, try to derive a default from the business
		// interfaces of the session bean named by the enclosing node
		if (value == null || value.trim().length() == 0) {
			// The bean name comes from the parent of closestAncestor, not from closestAncestor
			// itself.
			Node beanNode = closestAncestor.getParentNode();
			if (beanNode != null && beanNode.getAttributes().getNamedItem("name") != null) { //$NON-NLS-1$
				String beanName = beanNode.getAttributes().getNamedItem("name").getNodeValue(); //$NON-NLS-1$
				if (beanName != null && beanName.trim().length() > 0) {
					String ifname = getInterfaceName(getProject(editorPart), beanName.trim());
					// When no default is found, value keeps what was passed in, such as an empty
					// string.
					if (ifname != null) value = ifname;
				}
			}
		}
		
		return invoke(value);
	}
	
	/**
	 * Returns null when the editor input does not adapt to an IFile.
	 */
	protected IProject getProject(IEditorPart editorPart) {
		IFile file = (IFile)editorPart.getEditorInput().getAdapter(IFile.class);
		if (file == null) return null;
		return file.getProject();
	}

	/**
	 * Each missing link returns null: no provider, model, enterprise beans or matching bean. The
	 * name must match the ejb-name exactly.
	 */
	protected String getInterfaceName(IProject project, String beanName) {
        IModelProvider provider = ModelProviderManager.getModelProvider(project);
		if (provider == null) return null;
        final EJBJar ejbModel = (EJBJar)provider.getModelObject(IJEE5ModelProvider.EJB_DD_MODEL_MERGED);
		if (ejbModel == null) return null;
		if (ejbModel.getEnterpriseBeans() == null) return null;
		List<SessionBean> beans = ejbModel.getEnterpriseBeans().getSessionBeans();
		if (beans.isEmpty()) return null;
		for (SessionBean bean : beans) {
			// The first bean with that name wins. Example: a bean with no locals and remotes [a.R,
			// b.R] yields "a.R".
			if (beanName.equals(bean.getEjbName())) {
				// Prefer the first local business interface, then the first remote one
				List<String> list = bean.getBusinessLocals();
				if (list == null || list.isEmpty()) list = bean.getBusinessRemotes();
				if (list == null || list.isEmpty()) {
					return null;
				} else {
					return list.get(0);
				}
			}
		}
		return null;
	}
}
