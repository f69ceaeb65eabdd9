/*
 * Lets the user pick an exception class for a Job XML value and returns its fully qualified name.
 * invoke resolves java.lang.Exception in the Java project behind the edited file and limits a JDT
 * type-selection dialog to that type's hierarchy. It turns the chosen type into a dotted name;
 * cancelling or any failure yields null.
 */
package com.ibm.jee.batch.ui.browsers;

import com.ibm.jee.batch.ui.Messages;
import com.ibm.xwt.dde.customization.IAdvancedCustomizationObject;

import org.eclipse.core.resources.IProject;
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

/**
 * 
 * Advanced handler that is used to search for all Exception implementations.
 *
 */
public class JavaExceptionBrowser implements IAdvancedCustomizationObject {
	
	/**
	 * Only file-based editor input has a project; any other input yields null.
	 */
	private IJavaProject getJavaProject(IEditorPart editorPart){
		IEditorInput input = editorPart.getEditorInput();
		if (input instanceof IFileEditorInput){
			IProject project = ((IFileEditorInput)input).getFile().getProject();
			return JavaCore.create(project);
		}
		return null;
	}
	
	public String invoke(String value, Node node, Element element, IEditorPart editorPart) {
		IRunnableContext context = new BusyIndicatorRunnableContext();
		// Only classes are offered, not interfaces or other type kinds.
		int style = IJavaElementSearchConstants.CONSIDER_CLASSES;
		try{
			IType exceptionType = getJavaProject(editorPart).findType("java.lang.Exception"); //$NON-NLS-1$
			IJavaSearchScope scope = SearchEngine.createHierarchyScope(exceptionType);
			// The false argument allows a single selection, and the empty string leaves the filter
			// text blank.
			SelectionDialog dialog= JavaUI.createTypeDialog(
				Display.getDefault().getActiveShell(),
				context,
				scope,
				style, false, ""); //$NON-NLS-1$
	
			dialog.setTitle(Messages.EXCEPTION_TYPE_SELECTION); 
			dialog.setMessage(Messages.CHOOSE_EXCEPTION_TYPE_NAME);
	        dialog.setInitialSelections(new String[]{value});
	
			if (dialog.open() == Window.OK) {
				IType selectedType = (IType)dialog.getResult()[0];
				// The '.' separator writes nested types with dots, for example Outer.Inner rather
				// than Outer$Inner.
				return selectedType.getFullyQualifiedName('.');
			}
		} catch (JavaModelException e) {
			// ignored, no type is returned
		} catch (Exception ex){
			// Any other runtime failure is printed, and null is returned.
			ex.printStackTrace();
		}
		return null;
	}

}
