/*
 * Handles the action on an exception class field by running the JDT new class wizard preset to
 * extend java.lang.Exception. It acts only when the field is empty. The wizard page is prepared
 * with the first qualifying source folder of the edited file's project, and on finish the new
 * type's fully qualified name is returned to the field.
 */
package com.ibm.jee.batch.ui.handlers;

import com.ibm.jee.batch.ui.BatchUIPlugin;
import com.ibm.xwt.dde.customization.IAdvancedCustomizationObject;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.internal.ui.wizards.NewClassCreationWizard;
import org.eclipse.jdt.ui.wizards.NewClassWizardPage;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Creates a new Java Exception class when no class is specified.
 *
 */
@SuppressWarnings("restriction")
public class NewJavaExceptionClassActionHandler implements
		IAdvancedCustomizationObject {

	public NewJavaExceptionClassActionHandler() {
		super();
	}

	@Override
	public String invoke(String value, Node node, Element element,
			IEditorPart part) {
		String result = null;
		// A non-empty field is left alone, and null is returned instead of its value.
		if ((value == null) || "".equals(value)) { //$NON-NLS-1$
			result = createExceptionClass(part, value);
		}
		return result;
	}

	private String createExceptionClass(IEditorPart part, String value) {
		NewClassWizardPage page = createNewClassWizardPage(part, value);

		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		NewClassCreationWizard wizard = new NewClassCreationWizard(page, true);
		wizard.init(PlatformUI.getWorkbench(), null);

		WizardDialog dialog = new WizardDialog(shell, wizard);
		dialog.create();
		// On cancel the incoming value, null or empty, is returned unchanged.
		if (dialog.open() == Window.OK) {
			IType type = (IType) wizard.getCreatedElement();
			// return the value to the control
			value = type.getFullyQualifiedName();
		}
		return value;
	}

	private NewClassWizardPage createNewClassWizardPage(IEditorPart part, String value) {
		NewClassWizardPage page = new NewClassWizardPage();
		// set the super class to java.lang.Exception
		try {
			page.setSuperClass("java.lang.Exception", true); //$NON-NLS-1$
			// set the package fragment root
			IFile file = part.getEditorInput().getAdapter(IFile.class);
			if (file!=null) {
				IJavaProject project = JavaCore.create(file.getProject());
				IPackageFragmentRoot[] roots = project.getPackageFragmentRoots();
				for (int i = 0; i < roots.length; i++) {
					// Picks the first source root whose folder is not named .apt_generated; if
					// none qualifies, the page gets no root.
					if (roots[i].getKind() == IPackageFragmentRoot.K_SOURCE && !roots[i].getUnderlyingResource().getName().equals(".apt_generated")) { //$NON-NLS-1$
						page.setPackageFragmentRoot(roots[i], true);
						break;
					}
				}
			}

			// set the default package if any
			if (page.getPackageFragmentRoot() != null) {
				// A package is derived only when the value has a dot after its first character,
				// e.g. a.b.C gives package a.b; a null value gives -1 and no package.
				int pos = value != null ? value.lastIndexOf('.') : -1;
				if (pos > 0) {
					IPackageFragment pkg = page.getPackageFragmentRoot().getPackageFragment(value.substring(0, pos));
					page.setPackageFragment(pkg, true);
				}
			}
		} catch (CoreException e) {
			// Errors are logged, and the page is returned with whatever settings were applied
			// before the failure.
			BatchUIPlugin.logError(e);
		}
		return page;
	}

}
