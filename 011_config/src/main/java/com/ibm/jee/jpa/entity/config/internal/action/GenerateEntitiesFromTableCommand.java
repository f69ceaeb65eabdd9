/*
 * Command that starts entity generation from tables for a project, using the JPA platform's UI
 * adapter. Generation is scoped to a package when one is given.
 */
package com.ibm.jee.jpa.entity.config.internal.action;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jpt.common.utility.command.Command;
import org.eclipse.jpt.jpa.core.JpaProject;
import org.eclipse.jpt.jpa.ui.JpaPlatformUi;

/**
 * Generate Entities from Table command for a project or package.
 *
 */
public class GenerateEntitiesFromTableCommand implements Command {
	protected final IProject project;
	protected final IPackageFragment packageFragment;

	public GenerateEntitiesFromTableCommand(IProject project, IPackageFragment packageFragment){
		this.project = project;
		this.packageFragment = packageFragment;
	}
	
	public void execute() {
		JpaProject jpaProject = project.getAdapter(JpaProject.class);
		JpaPlatformUi ui = (JpaPlatformUi)jpaProject.getJpaPlatform().getAdapter(JpaPlatformUi.class);
		// A null package fragment makes the project itself the selection passed to the generator.
		IStructuredSelection selection = new StructuredSelection(packageFragment == null ? project : packageFragment);
		ui.generateEntities(jpaProject, selection);
	}
}
