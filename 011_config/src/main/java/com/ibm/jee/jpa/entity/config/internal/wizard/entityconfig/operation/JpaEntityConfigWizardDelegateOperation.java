/*
 * Generates entity code for the entities chosen in the wizard and, when the model asks for it,
 * schedules automatic JDBC deployment for a JPA project. execute reads the selections and the
 * project from the data model. For each entity it wraps an EntityConfigCodeGenOperation in
 * JPARunnable, and the private run method executes that under a workspace modify rule on the
 * selected project. JPARunnable hands the command to the workspace's JpaProjectManager.
 * setJpaCompilationManager must be called before execute, because each code generation operation
 * is built with that manager.
 */
package com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.operation;

import com.ibm.jee.jpa.entity.config.internal.codegen.EntityConfigCodeGenOperation;
import com.ibm.jee.jpa.entity.config.internal.connection.AutoDeployJDBCUIJob;
import com.ibm.jee.jpa.entity.config.internal.model.JpaEntityImpl;
import com.ibm.jee.jpa.entity.config.jdt.IJpaCompilationUnitManager;
import com.ibm.jee.jpa.entity.config.wizard.base.operation.IJpaWizardOperation;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jpt.common.ui.internal.utility.SynchronousUiCommandContext;
import org.eclipse.jpt.common.utility.command.Command;
import org.eclipse.jpt.jpa.core.JpaProject;
import org.eclipse.jpt.jpa.core.JpaProjectManager;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;

/**
 * This delegate will call the necessary code to generate the content of Entities that were selected by the user.
 * It will use the user defined information to add to the entity.
 */

public class JpaEntityConfigWizardDelegateOperation implements IJpaWizardOperation
{
	private final IDataModel model;
	/**
	 * Set by the caller through setJpaCompilationManager; it stays null until then and is passed
	 * as is to every code generation operation.
	 */
	private IJpaCompilationUnitManager compManager;

	public JpaEntityConfigWizardDelegateOperation(IDataModel model)
	{
		this.model = model;
	}
	
	@Override
	public boolean canExecute() {return true;}

	@Override
	public IStatus execute(IProgressMonitor monitor) throws Throwable
	{
		List<IStatus> result = new ArrayList<IStatus>();
		
		// Get the selected Entities from the model
		Object[] objects = (Object[]) this.model.getProperty("IJpaEntityConfigDataModelProperties.userSelections"); //$NON-NLS-1$
		List<JpaEntityImpl> selectedEntities = new ArrayList<JpaEntityImpl>();
		for(Object o : objects)
		{
			selectedEntities.add((JpaEntityImpl)o);
		}

		// One tick per entity plus one reserved for the auto-deploy step, which is consumed only
		// when auto-deploy is on.
		SubMonitor sub = SubMonitor.convert(monitor, selectedEntities.size()+1);
		// Delegate the code generation to the EntityConfigCodeGenOperation
		IProject project = (IProject)this.model.getProperty("IJpaEntityConfigDataModelProperties.selectedProject"); //$NON-NLS-1$

		for(JpaEntityImpl entity : selectedEntities)
		{
			try
			{
				EntityConfigCodeGenOperation entityConfigOperation = new EntityConfigCodeGenOperation(entity, compManager, sub.newChild(1));
				// A failure for one entity, including a CoreException that run rethrows as
				// RuntimeException, is recorded, and the loop goes on to the next entity.
				this.run(new JPARunnable(project.getWorkspace(), entityConfigOperation));
			}
			catch(Throwable e)
			{
				result.add(new Status(IStatus.ERROR, "com.ibm.jee.jpa.entity.config", e.getLocalizedMessage(), e)); //$NON-NLS-1$
			}
		}
		
		if (this.model.getBooleanProperty("IJpaEntityConfigDataModelProperties.autoDeploy")) //$NON-NLS-1$
		{
			// No deployment job is scheduled when the chosen project does not adapt to JpaProject.
			JpaProject jpaProject = getPersistenceXMLProject(project, selectedEntities);
			if (jpaProject != null) 
			{
				AutoDeployJDBCUIJob job = new AutoDeployJDBCUIJob(jpaProject);
				job.schedule();
			}
			sub.worked(1);
		}
		
		monitor.done();
		
		if(!result.isEmpty())
		{
			// The MultiStatus message is taken from the first failure in entity order.
			return new MultiStatus("com.ibm.jee.jpa.entity.config",-1,result.toArray(new IStatus[0]),result.get(0).getMessage(),null); //$NON-NLS-1$
		}
		
		return Status.OK_STATUS;
	}
	
	/**
	 * Return the workspace JPA project where the selected connection will be used.
	 * 
	 * @return the JPA project the selected connection will be used for
	 */
	public JpaProject getPersistenceXMLProject(IProject project, List<JpaEntityImpl> selectedEntities)
	{
		
		// Chooses a project in this order of preference: the given project if any selected entity
		// belongs to it, then the first non-null project among the entities, then the given
		// project. Example: entities in projects A then B with project B gives B; with an
		// unrelated project C it gives A.
		IProject foundProject = null;
		IProject firstProjectContainingEntities = null;
		for(JpaEntityImpl entity: selectedEntities)
		{
			IProject currentProject = null;
			if(entity != null)
			{
				currentProject = entity.getProject();
			}
			
			// A null entity, or an entity without a project, leaves this unset, so a later
			// entity's project can fill it.
			if(firstProjectContainingEntities == null)
			{
				firstProjectContainingEntities = currentProject;
			}
			if(currentProject != null && currentProject.equals(project))
			{
				foundProject = currentProject;
				break;
			}
		}
		
		IProject selectedProject = null;
		if(foundProject != null)
		{
			selectedProject = foundProject;
		}
		else if(firstProjectContainingEntities  != null)
		{
			selectedProject = firstProjectContainingEntities;
		}
		else
		{
			selectedProject = project;
		}

		// Returns null when the chosen project has no JpaProject adapter.
		return selectedProject.getAdapter(JpaProject.class);
	}

	@Override
	public void setJpaCompilationManager(IJpaCompilationUnitManager compManager)
	{
		this.compManager = compManager;
	}

	/**
	 * Adapts a JPA Command to IWorkspaceRunnable so it can run inside a workspace operation; the
	 * progress monitor passed to run is not used.
	 */
	protected static class JPARunnable
	implements IWorkspaceRunnable {
		protected final IWorkspace workspace;
		protected final Command command;

		JPARunnable(IWorkspace workspace, Command command) {
			super();
			this.workspace = workspace;
			this.command = command;
		}

		public void run(IProgressMonitor monitor) throws CoreException {
			try {
				this.run();
			} catch (InterruptedException ex) {
				// restore the interrupt flag
				Thread.currentThread().interrupt();
			}
		}

		/**
		 * Executes the command through the workspace's JpaProjectManager in the synchronous UI
		 * command context.
		 */
		protected void run() throws InterruptedException {
			this.getJpaProjectManager()
				.execute(this.command, SynchronousUiCommandContext.instance());
		}

		protected JpaProjectManager getJpaProjectManager() {
			return this.workspace.getAdapter(JpaProjectManager.class);
		}
	}
	
	
	private void run(IWorkspaceRunnable runnable)
	{
		IWorkspace ws = ResourcesPlugin.getWorkspace();
		IProject project = (IProject) this.model.getProperty("IJpaEntityConfigDataModelProperties.selectedProject"); //$NON-NLS-1$
		
		try {
			// The modify rule on the selected project keeps other workspace operations from
			// changing it during generation. AVOID_UPDATE batches resource change notifications,
			// and the null monitor means no progress is reported here.
			ws.run(runnable, ws.getRuleFactory().modifyRule(project), IWorkspace.AVOID_UPDATE, null);
		} catch (CoreException ex) {
			// convert to a runtime exception
			throw new RuntimeException(ex);
		}
	}
	
}
