package com.ibm.jee.bean.validation.ui.internal.handlers;

import com.ibm.jee.bean.validation.ui.Activator;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.ui.wizards.NewAnnotationCreationWizard;
import org.eclipse.jdt.internal.ui.wizards.NewClassCreationWizard;
import org.eclipse.jdt.internal.ui.wizards.NewElementWizard;
import org.eclipse.jdt.ui.wizards.NewAnnotationWizardPage;
import org.eclipse.jdt.ui.wizards.NewClassWizardPage;
import org.eclipse.jdt.ui.wizards.NewTypeWizardPage;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Creates the Java class an editor item names through the JDT new type wizard,
 * implementing the types the item requires (a new annotation for annotation items).
 */
@SuppressWarnings("restriction")
public abstract class AbstractCreateClassHandler extends AbstractBrowseActionHandler {

	private static final String ANNOTATION = "java.lang.annotation.Annotation"; //$NON-NLS-1$

	/**
	 * Returns the types the class of the item must implement.
	 */
	protected abstract List<String> getClasses(Node itemNode, Element closestAncestor);

	/**
	 * Opens the wizard; returns the fully qualified name of the created type, or null when cancelled.
	 */
	protected String createClass(Node itemNode, Element closestAncestor, IProject project) {
		List<String> classes = getClasses(itemNode, closestAncestor);
		NewTypeWizardPage page;
		NewElementWizard wizard;
		if (classes.contains(ANNOTATION)) {
			NewAnnotationWizardPage annotationPage = new NewAnnotationWizardPage();
			page = annotationPage;
			wizard = new NewAnnotationCreationWizard(annotationPage, true);
		} else {
			NewClassWizardPage classPage = new NewClassWizardPage();
			classPage.setSuperInterfaces(classes, true);
			classPage.setMethodStubSelection(false, false, true, true);
			page = classPage;
			wizard = new NewClassCreationWizard(classPage, true);
		}
		try {
			IJavaProject javaProject = JavaCore.create(project);
			for (IPackageFragmentRoot root : javaProject.getPackageFragmentRoots()) {
				if (root.getKind() == IPackageFragmentRoot.K_SOURCE) {
					page.setPackageFragmentRoot(root, true);
					break;
				}
			}
		} catch (JavaModelException e) {
			Activator.logError(e);
		}
		wizard.init(PlatformUI.getWorkbench(), null);
		WizardDialog dialog = new WizardDialog(getShell(), wizard);
		if (dialog.open() == Window.OK && wizard.getCreatedElement() instanceof IType) {
			return ((IType) wizard.getCreatedElement()).getFullyQualifiedName();
		}
		return null;
	}
}
