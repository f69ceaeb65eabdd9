/*
 * Workbench wizard with one page that creates an empty batch job file in a chosen project and
 * opens it in an editor. init stores the workbench selection, addPages hands it to the page, and
 * performFinish reads the project, job name and restartable flag back from that page.
 */
package com.ibm.jee.batch.ui.wizards;

import com.ibm.jee.batch.core.internal.BatchFilesUtil;
import com.ibm.jee.batch.ui.BatchUIPlugin;
import com.ibm.jee.batch.ui.utils.ResourceUtils;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class NewBatchJobFileWizard extends Wizard implements INewWizard {
	
	protected NewBatchJobFileWizardPage onlyPage;
	
	private static final String PAGE_ONE = "pageOne";

	ISelection selection;
	IWorkbench workbench;

	/**
	 * Called by the workbench before launching this wizard.
	 * 
	 * Retrieves the user's current selection from the workbench.
	 */
	public void init(IWorkbench newWorkbench, IStructuredSelection newSelection) {
		selection = newSelection;
		workbench = newWorkbench;
		
		this.setDefaultPageImageDescriptor(BatchUIPlugin.getImageDescriptor("icons/wizban/newbatchjob.png"));
	}
	
	/**
	 * Finish is refused when no project was selected; the job name is passed for two parameters of
	 * createEmtpyBatchJob.
	 */
	public boolean performFinish() {
		if (onlyPage.getSelectedProject() != null)
		{
			String batchJobName = onlyPage.getJobNameText();
			boolean isRestartable = onlyPage.isRestartable();
			IFile emptyJob = BatchFilesUtil.createEmtpyBatchJob(onlyPage.getSelectedProject(),
					batchJobName, batchJobName, isRestartable);
			ResourceUtils.openResource(emptyJob);
			return true;
		}
		else {
			return false;
		}
	}

	public void addPages() {
		this.setWindowTitle(Messages.CreateBatchJobFileWizardPage_title);
		onlyPage = new NewBatchJobFileWizardPage(PAGE_ONE);
		addPage(onlyPage);
		// The selection saved by init reaches the page only here, after the page object exists.
		onlyPage.setStructuredSelection((IStructuredSelection)selection);
	}
}
