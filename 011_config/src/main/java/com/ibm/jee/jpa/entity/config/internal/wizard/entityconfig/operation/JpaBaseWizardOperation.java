/*
 * Runs a wizard's list of IJpaWizardOperation steps as one Java workspace batch, either on the
 * calling thread or as a scheduled background job. execute builds a WizardWorkspaceBatchJob, whose
 * run wraps a WizardWorkspaceBatchOperation in JavaCore.run so resource changes are batched
 * together. The batch operation gives every runnable step one shared JpaCompilationUnitManager and
 * runs the steps in list order. It then saves and disposes that manager once, after all steps.
 * Non-OK results are gathered into a MultiStatus in batchResult, which the job returns.
 */
package com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.operation;

import com.ibm.jee.jpa.entity.config.internal.JpaEntityConfigPlugin;
import com.ibm.jee.jpa.entity.config.internal.nls.Messages;
import com.ibm.jee.jpa.entity.config.jdt.JpaCompilationUnitManager;
import com.ibm.jee.jpa.entity.config.wizard.base.operation.IJpaWizardOperation;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.wst.common.frameworks.datamodel.AbstractDataModelOperation;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;

/**
 * This operation will take the list of operations that must be ran for the wizards and run them
 * together as one workspace batch, either scheduled as a background job or directly.
 *
 */

public class JpaBaseWizardOperation extends AbstractDataModelOperation
{
	/**
	 * Steps run in this list's order, and each one gets a progress tick and the same compilation
	 * unit manager.
	 */
	private final List<IJpaWizardOperation> operations;
	
	/**
	 * When true, execute returns OK at once, and the outcome is visible only through the scheduled
	 * job.
	 */
	private final boolean backgroundOperation;
	
	/**
	 * @param model - datamodel of the wizard
	 * @param operations - list of operations to run
	 * @param backGroundOperation - whether to run the batch as a scheduled job
	 */
	public JpaBaseWizardOperation(IDataModel model, List<IJpaWizardOperation> operations, boolean backGroundOperation)
	{
		this.operations = operations;
		// Stores the wizard model in the field inherited from AbstractDataModelOperation.
		this.model = model;
		this.backgroundOperation = backGroundOperation;
	}
	
	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException
	{
		// In the background case the monitor passed to execute is not used; the job gets its own
		// monitor when the job framework runs it.
		WizardWorkspaceBatchJob batchJob = new WizardWorkspaceBatchJob(Messages.JpaBaseWizardOperation_0);
		if(this.backgroundOperation)
		{
			batchJob.schedule();
			return Status.OK_STATUS;
		}
		else
		{
			return batchJob.run(monitor);
		}
	}
	
	private class WizardWorkspaceBatchJob extends Job
	{

		public WizardWorkspaceBatchJob(String name)
		{
			super(name);
		}
	
		@Override
		protected IStatus run(IProgressMonitor monitor)
		{
			WizardWorkspaceBatchOperation batchOperation = new WizardWorkspaceBatchOperation();
			try
			{
				// If JavaCore.run throws, the exception is logged and its status is returned instead
				// of batchResult.
				JavaCore.run(batchOperation, monitor);
			}
			catch (CoreException e)
			{
				JpaEntityConfigPlugin.logException(e);
				return e.getStatus();
			}
			return batchOperation.batchResult;
		}
		
	}
	
	private class WizardWorkspaceBatchOperation implements IWorkspaceRunnable
	{
		public IStatus batchResult;
		
		WizardWorkspaceBatchOperation()
		{
			this.batchResult = Status.OK_STATUS;
		}
		
		@Override
		public void run(IProgressMonitor monitor) throws CoreException
		{
			JpaCompilationUnitManager compManager = new JpaCompilationUnitManager();
			List<IStatus> result = new ArrayList<IStatus>();
			IStatus worstStatus = Status.OK_STATUS;
			 
			int ticks = operations.size();
			// One tick per step plus one for saving compilation units; steps whose canExecute is
			// false leave their tick unused.
			SubMonitor sub = SubMonitor.convert(monitor, ticks + 1);	
			for(IJpaWizardOperation op : operations)
			{
				if(op.canExecute())
				{
					op.setJpaCompilationManager(compManager);
					try
					{
						IStatus temp = op.execute(sub.newChild(1));
						if((temp != null) && !temp.isOK())
						{
							// Keeps the highest-severity result, whose message later heads the
							// MultiStatus. For example, a WARNING after an ERROR leaves the ERROR,
							// because IStatus.ERROR is numerically larger.
							worstStatus = (worstStatus.getSeverity() < temp.getSeverity() ? temp : worstStatus);
							result.add(temp);
						}
					}
					catch(Throwable e)
					{
						IStatus error = new Status(IStatus.ERROR, "com.ibm.jee.jpa.entity.config", e.getLocalizedMessage(), e); //$NON-NLS-1$
						worstStatus = (worstStatus.getSeverity() < error.getSeverity() ? error : worstStatus);
						result.add(error);
					}
				}
			}
			// Saving happens once, after every step, so all steps' edits go through the shared
			// manager before anything is written.
			try
			{
				compManager.saveCompilationUnits(sub.newChild(1));
			}
			finally
			{
				compManager.dispose();
				monitor.done();
			}
			
			if(!result.isEmpty())
			{
				batchResult = new MultiStatus("com.ibm.jee.jpa.entity.config",-1,result.toArray(new IStatus[0]),worstStatus.getMessage(),null); //$NON-NLS-1$
			}
			else
			{
				batchResult = Status.OK_STATUS;
			}

		}
	}
}
