/*
 * Wraps the refactoring in a wizard-style dialog: one user input page is added, then the LTK
 * preview shows the change with its first node expanded, and pages get the wizard title by
 * default.
 */
package com.ibm.jee.ejb.refactoring.ui.internal.wizards;

import com.ibm.jee.ejb.refactoring.core.PromoteMethods;
import com.ibm.jee.ejb.refactoring.ui.internal.EjbRefactoringUiMessages;

import org.eclipse.ltk.ui.refactoring.RefactoringWizard;

/**
 * Wizard of the "Promote Methods to Business Interface" refactoring.
 */
public class PromoteMethodsWizard extends RefactoringWizard {

	public PromoteMethodsWizard(PromoteMethods refactoring) {
		super(refactoring, WIZARD_BASED_USER_INTERFACE | PREVIEW_EXPAND_FIRST_NODE);
		setDefaultPageTitle(EjbRefactoringUiMessages.PromoteMethodsWizardTitle);
	}

	@Override
	protected void addUserInputPages() {
		addPage(new PromoteMethodsTargetPage("PromoteMethodsTargetPage")); //$NON-NLS-1$
	}
}
