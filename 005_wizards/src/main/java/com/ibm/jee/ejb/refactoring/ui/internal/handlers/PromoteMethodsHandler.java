/*
 * Turns the current selection into a bean class and preselected methods, then opens the
 * refactoring wizard on them under the active shell.
 */
package com.ibm.jee.ejb.refactoring.ui.internal.handlers;

import com.ibm.jee.ejb.refactoring.core.PromoteMethods;
import com.ibm.jee.ejb.refactoring.ui.internal.EjbRefactoringUiMessages;
import com.ibm.jee.ejb.refactoring.ui.internal.wizards.PromoteMethodsWizard;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ltk.ui.refactoring.RefactoringWizardOpenOperation;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Opens the "Promote Methods to Business Interface" refactoring on the selected bean class, or
 * on the selected methods of a bean class (which are then preselected).
 */
public class PromoteMethodsHandler extends AbstractHandler {

	/**
	 * Compilation units map to their primary type and methods to their declaring type; the first
	 * type reached becomes the bean class and later ones are ignored. Methods are kept whatever
	 * their type, so methods of another selected type fail the final check. With no type in the
	 * selection nothing opens and null is returned.
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		ISelection selection = HandlerUtil.getCurrentSelection(event);
		IType beanClass = null;
		List<IMethod> methods = new ArrayList<IMethod>();
		if (selection instanceof IStructuredSelection) {
			for (Object element : ((IStructuredSelection) selection).toList()) {
				if (element instanceof ICompilationUnit) {
					element = ((ICompilationUnit) element).findPrimaryType();
				}
				if (element instanceof IMethod) {
					methods.add((IMethod) element);
					element = ((IMethod) element).getDeclaringType();
				}
				if (element instanceof IType && beanClass == null) {
					beanClass = (IType) element;
				}
			}
		}
		if (beanClass != null) {
			PromoteMethods refactoring = new PromoteMethods(beanClass, methods);
			try {
				new RefactoringWizardOpenOperation(new PromoteMethodsWizard(refactoring)).run(HandlerUtil.getActiveShell(event),
						EjbRefactoringUiMessages.PromoteMethodsWizardTitle);
			} catch (InterruptedException e) {
				// cancelled
			}
		}
		return null;
	}
}
