/*
 * Adapts the inherited JPA entity-generation action to a command: it is built with a project, a
 * workbench part and an optional package, then sets that part and a selection on the action and
 * runs it against the project's JPA project.
 */
package com.ibm.jee.jpa.entity.config.internal.action;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jpt.common.utility.command.Command;
import org.eclipse.jpt.jpa.core.JpaProject;
import org.eclipse.jpt.jpa.ui.internal.actions.GenerateEntitiesAction;
import org.eclipse.ui.IWorkbenchPart;

public class GenerateEntitiesFromTableAction extends GenerateEntitiesAction
		implements Command {
	
	protected final IProject project;
	IWorkbenchPart part;
	IPackageFragment packageFragment;

	public GenerateEntitiesFromTableAction(IProject project, IWorkbenchPart part, IPackageFragment packageFragment) {
		super();
		this.project = project;
		this.part = part;
		this.packageFragment = packageFragment;
	}
	
	public void launchWizard(){
		
		setActivePart(null, part);
		// The package fragment is selected when given, otherwise the project itself.
		if(packageFragment != null){
			this.selectionChanged(null, new StructuredSelection(packageFragment));
		}else{
			this.selectionChanged(null, new StructuredSelection(project.getProject()));
		}
		
		JpaProject jpaProject = (JpaProject) project.getAdapter(JpaProject.class);
		this.execute(jpaProject);
	}

	/**
	 * The command entry point delegates to launchWizard, so both entry points set up the part and
	 * selection the same way.
	 */
	public void execute() {
		this.launchWizard();
	}

}
