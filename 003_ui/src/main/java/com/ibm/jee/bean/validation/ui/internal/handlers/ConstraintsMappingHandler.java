package com.ibm.jee.bean.validation.ui.internal.handlers;

import com.ibm.jee.bean.validation.core.internal.utils.ProjectUtils;
import com.ibm.jee.bean.validation.ui.internal.utils.ResourceUtils;
import com.ibm.jee.bean.validation.ui.internal.wizards.NewBeanConstraintsFileWizard;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IEditorPart;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * IAdvancedCustomizationObject used to open an existing Bean Constraints Mapping XML
 * file, or create a new Bean Constraints Mapping if it does not exist yet.
 * If the value is not empty, it is used to find the existing Bean Constraints Mapping
 * XML file in the project. If the file exists, it is opened and null is returned.
 * If the value is empty, a wizard for creating a new Bean Constraints
 * mapping file is opened and the new file name is returned if the wizard terminates successfully.
 */
public class ConstraintsMappingHandler extends AbstractBrowseActionHandler {

	/**
	 * Default constructor.
	 */
	public ConstraintsMappingHandler() {
		super();
	}

	/**
	 * Invocation of the handler's action.
	 */
	public String invoke(String value, Node itemNode, Element closestAncestor, IEditorPart editorPart) {
		IProject project = ResourceUtils.getProjectFromEditorPart(editorPart);
		if (value == null || value.isEmpty()) {
			// The mapping does not exist yet. Show up the new wizard to create the XML file
			NewBeanConstraintsFileWizard wizard = new NewBeanConstraintsFileWizard();
			wizard.setProject(project);
			wizard.setAddToValidationXML(false);
			WizardDialog dialog = new WizardDialog(getShell(), wizard);
			if (dialog.open() == Window.OK) {
				String projectRelativeFileName = wizard.getCreatedFileName();
				// Compute the mapping file name relative to the container
				String runtimePath = ProjectUtils.getPathRelativeToContainer(project, projectRelativeFileName);
				if (runtimePath != null) {
					return runtimePath;
				} else {
					return projectRelativeFileName;
				}
			}
		} else {
			// The mapping file exists. Open the file.
			IFile target = ProjectUtils.getProjectRelativePathFromArchivePath(project, value);
			if ((target != null) && target.exists()) {
				ResourceUtils.openResource(target);
			}
		}
		return null;
	}

}
