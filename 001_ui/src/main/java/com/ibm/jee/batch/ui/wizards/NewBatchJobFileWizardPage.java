/*
 * Wizard page that collects the project, job name and restartable flag for a new batch job file.
 * The project combo lists accessible workspace projects with the "com.ibm.jee.batch" facet and
 * preselects one from the structured selection, so setStructuredSelection must be called before
 * createControl. validatePage runs on every job name edit and project choice and sets the error
 * message and completion state. The wizard reads the results through the public getters.
 */
package com.ibm.jee.batch.ui.wizards;

import com.ibm.jee.batch.core.BatchCorePlugin;
import com.ibm.jee.batch.core.internal.BatchFilesUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jem.util.emf.workbench.ProjectUtilities;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wst.common.project.facet.core.FacetedProjectFramework;

public class NewBatchJobFileWizardPage extends WizardPage {
	
	/*
	 * Widget creation order on the page
	 * 1- Project name selection
	 * 2- Job Name Text field
	 * 3- Separator
	 * 4- Specific attributes for batch job
	 */
	
	protected IStructuredSelection structuredSelection;
	/**
	 * Set from the structured selection or the combo; may stay null when neither gives a project.
	 */
	private IProject selectedProject;
	
	private Label projectNameLabel;
	private Combo projectNameCombo;
	
	private Label jobNameLabel;
	private Text jobNameText;
	
	private Label restartableNameLabel;
	private Button restartableNameCheck;
	
	/**
	 * Mirrors the checkbox and starts true, matching the checkbox's initial selection.
	 */
	private boolean isRestartable;
	
	public void setStructuredSelection(IStructuredSelection structuredSelection) {
		this.structuredSelection = structuredSelection;
	}
	
	protected NewBatchJobFileWizardPage(String pageName) {
		super(pageName);
		
		// always initialize required attributes in constructor
		this.setTitle(Messages.CreateBatchJobFileWizardPage_title);
		this.setDescription(Messages.CreateBatchJobFileWizardPage_description);
	}

	public void createControl(Composite parent) {
		Composite top = new Composite(parent, SWT.NONE);
		
		top.setLayout(new GridLayout(3, false));

		createProjectGroup(top);
		
		createJobNameGroup(top);
		
		createLineSeparator(top);
		
		createAttributesGroup(top);
		
		setControl(top);

		// Runs after initializeProjectList may have marked the page complete, so the page always
		// opens incomplete until a job name is typed.
		setPageComplete(false);
	}

	private void createAttributesGroup(Composite top) {
		// Attribute #1 Restartable 
		restartableNameLabel = new Label(top, SWT.NONE);
		restartableNameLabel.setText(Messages.BatchJobWizardPage_Restartable);
		restartableNameCheck = new Button(top, SWT.CHECK);
		restartableNameCheck.setSelection(true);
		setRestartable(true);
		// Empty label fills the third grid column so the next row starts at the first column.
		new Label(top, SWT.NONE);
		restartableNameCheck.addSelectionListener(new SelectionListener(){

			public void widgetSelected(SelectionEvent event) {
				Button button = (Button)event.getSource();
				if (button.getSelection())
				{
					setRestartable(true);
				}
				else {
					setRestartable(false);
				}
			}

			public void widgetDefaultSelected(SelectionEvent event) {
				; // Intentionally empty
			}
		});
	}

	private void createLineSeparator(Composite top) {
		Label advancedSettingsSeparator = new Label(top, SWT.SEPARATOR | SWT.HORIZONTAL);
		GridData griddata = new GridData(GridData.FILL_HORIZONTAL);
		griddata.horizontalSpan = 3;
		griddata.verticalIndent = 12;
		advancedSettingsSeparator.setLayoutData(griddata);
	}

	private void createJobNameGroup(Composite top) {
		GridData data = new GridData(GridData.FILL_HORIZONTAL); 
		jobNameLabel = new Label(top, SWT.NONE);
		jobNameLabel.setText(Messages.BatchJobWizardPage_JobName);
		jobNameLabel.setLayoutData(data);
		
		data = new GridData(GridData.FILL_HORIZONTAL);
		jobNameText = new Text(top, SWT.BORDER);
		jobNameText.setLayoutData(data);
		jobNameText.addModifyListener(new ModifyListener(){

			public void modifyText(ModifyEvent event) {
				validatePage();
			}});
		jobNameText.setFocus();
		top.setLayoutData(data);
	}

	private void createProjectGroup(Composite parent) {
		/*
		 * Project List for Use
		 */
		GridData data = new GridData(GridData.FILL_HORIZONTAL); 
		projectNameLabel = new Label(parent, SWT.NONE);
		projectNameLabel.setText(Messages.BatchJobWizardPage_ProjectList);
		projectNameLabel.setLayoutData(data);
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = 300;
		data.horizontalSpan = 1;
		projectNameCombo = new Combo(parent, SWT.READ_ONLY | SWT.BORDER);
		projectNameCombo.setLayoutData(data);
		initializeProjectList();
		// Empty label fills the third column of the project row.
		new Label(parent, SWT.NONE);
		projectNameCombo.addSelectionListener(new SelectionListener(){

			public void widgetSelected(SelectionEvent event) {
				Combo combo = (Combo)event.getSource();
				IProject project = null;
				// A negative index means no item is chosen and the event is ignored.
				if (combo.getSelectionIndex() >= 0) {
					project = ResourcesPlugin.getWorkspace().getRoot().getProject(combo.getText());

					if (project != null) {
						setSelectedProject(project);
						validatePage();
					}
				}
			}

			public void widgetDefaultSelected(SelectionEvent event) {
			   	; // no default selected
			}
		});
	}

	/**
	 * Fills the combo with the names of valid projects; with none it shows Error_NoBatchProjects
	 * and leaves the combo empty.
	 */
	private void initializeProjectList() {
		IProject[] workspaceProjects = ProjectUtilities.getAllProjects();
		List<String> items = new ArrayList<String>();
		IProject project;
		for (int i = 0; i < workspaceProjects.length; i++) {
			project = workspaceProjects[i];
			if (isProjectValid(project))
				items.add(project.getName());
		}

		if (items.isEmpty()) {
			setErrorMessage(Messages.Error_NoBatchProjects);
			setPageComplete(false);
		} else {
			String[] names = new String[items.size()];
			for (int i = 0; i < items.size(); i++) {
				names[i] = items.get(i);
			}
			
			this.projectNameCombo.setItems(names);
			
			// The selection is consulted only when no project has been chosen yet.
			if (selectedProject == null)
				setSelectedProject(BatchFilesUtil.getProjectFromSelection(structuredSelection));
			
			// The selection's project is checked again because it may lack the batch facet; then
			// Error_Project_Invalid is shown.
			if (selectedProject != null && isProjectValid(selectedProject)) {
				projectNameCombo.setText(selectedProject.getName());
				setErrorMessage(null);
				setPageComplete(true);
			} else {
				setErrorMessage(Messages.Error_Project_Invalid);
				setPageComplete(false);
			}
		}
	}
	
	public IProject getSelectedProject() {
		return selectedProject;
	}
	
	private void setSelectedProject(IProject selectedProject) {
		this.selectedProject = selectedProject;
	}

	public boolean isRestartable() {
		return isRestartable;
	}

	private void setRestartable(boolean isRestartable) {
		this.isRestartable = isRestartable;
	}

	public String getJobNameText() {
		return this.jobNameText.getText();
	}

	/**
	 * A null project or a CoreException from the facet check gives false; the exception is logged.
	 */
	protected boolean isProjectValid(IProject project) {
		boolean result = true;
		
		try {
			result &= project != null && project.isAccessible()
					&& FacetedProjectFramework.hasProjectFacet(project, "com.ibm.jee.batch");
		}
		catch (CoreException ce) {
			result = false;
			BatchCorePlugin.logError(ce);
		}
		
		return result;
	}
	
	/**
	 * Checks run in this order: empty name, existing job in the project, then project validity;
	 * e.g. a name that already exists shows Error_BatchJobFile_Exists before the project is
	 * checked.
	 */
	private void validatePage(){
		if (!getJobNameText().isEmpty()) {
			if (!BatchFilesUtil.jobExists(selectedProject, getJobNameText())) {
				if (isProjectValid(selectedProject)) {
					setErrorMessage(null);
					setPageComplete(true);
				}
				else {
					setErrorMessage(Messages.Error_Project_Invalid);
					setPageComplete(false);
				}
			}
			else {
				setErrorMessage(Messages.Error_BatchJobFile_Exists);
				setPageComplete(false);
			}
		}
		else {
			setErrorMessage(Messages.Error_BatchJobFile_Empty);
			setPageComplete(false);
		}
	}
}
