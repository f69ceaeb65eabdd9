package com.ibm.jee.bean.validation.ui.internal.actions;

import com.ibm.jee.bean.validation.core.content.BeanFileGenerator;
import com.ibm.jee.bean.validation.ui.internal.utils.ResourceUtils;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IActionDelegate;

/**
 * Action used to create an empty validation configuration file in the selected project and open it.
 * This action is only enabled when the project does not contain the configuration file yet,
 * and is disabled otherwise.
 */
public class GenerateBeanValidationAction implements IActionDelegate {
	private IProject project;
	
	/**
	 * Default constructor.
	 */
    public GenerateBeanValidationAction() {
    }

	@Override
	public void run(IAction action) {
		if (project != null) {
			IFile configFile = BeanFileGenerator.createEmptyConfigurationFile(project);
			ResourceUtils.openResource(configFile);
		}
    }

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		project = ResourceUtils.getProjectFromSelection(selection);
		if (project != null) {
			action.setEnabled(!BeanFileGenerator.configurationFileExists(project));
		}
	}
}
