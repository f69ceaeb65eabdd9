/*
 * Action delegate that remembers the first element of the latest structured selection. When run,
 * it calls the inherited launch(), which gets its target project through getProject().
 */
package com.ibm.jee.jpa.entity.config.internal.action;

import com.ibm.jee.jpa.entity.config.internal.launcher.AbstractDeployJDBCDialogLauncher;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jpt.jpa.core.context.persistence.PersistenceXml;
import org.eclipse.ui.IActionDelegate;

/**
 * Action that launches the JDBC deployment dialog for the project of the selected object.
 *
 */
public class DeployJDBCAction extends AbstractDeployJDBCDialogLauncher implements IActionDelegate{
	
	private Object fSelectedObject;

	protected IProject getProject() {
		IResource resource = null;
		IProject project = null;
		// A PersistenceXml contributes its resource. Any other selection is cast to IResource, so
		// a non-resource object throws ClassCastException, and a null selection yields a null
		// project.
		if (fSelectedObject instanceof PersistenceXml){
			PersistenceXml persistenceXml = (PersistenceXml)fSelectedObject;
			resource = persistenceXml.getResource();
		} else {
			resource = (IResource)fSelectedObject;
		}
		if (resource!= null)
			project = resource.getProject();
		
		return project;
	}

	public void run(IAction action) {
		launch();
	}

	public void selectionChanged(IAction action, ISelection selection) {
		// A selection that is not structured leaves the previously selected object in place.
		if (selection instanceof IStructuredSelection){
			IStructuredSelection ss = (IStructuredSelection)selection;
			fSelectedObject = ss.getFirstElement();
		}
	}
}
