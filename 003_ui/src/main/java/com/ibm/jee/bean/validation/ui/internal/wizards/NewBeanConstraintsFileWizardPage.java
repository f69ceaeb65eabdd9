/*
 * Builds the single page of the new constraints file wizard: a disabled project combo showing only
 * the preset project, and a file name field. Every edit of the name reruns validatePage, which
 * allows finishing only when a valid project is set, the name is not blank and no constraints file
 * with that name exists yet. setProject must be called before the controls are created for the
 * combo and the name proposal to use it.
 */
package com.ibm.jee.bean.validation.ui.internal.wizards;

import com.ibm.jee.bean.validation.core.content.BeanFileGenerator;
import com.ibm.jee.bean.validation.core.internal.utils.ProjectUtils;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class NewBeanConstraintsFileWizardPage extends WizardPage {


	private Text fileNameText;
	private IProject project;
	private Label projectNameLabel;
	private Combo projectNameCombo;

	protected NewBeanConstraintsFileWizardPage(String pageName) {
		super(pageName);

		setTitle(Messages.NewBeanConstraintsFileWizardPageTitle);
		setDescription(Messages.NewBeanConstraintsFileWizardPageDescription);
	}


	@Override
	public void createControl(Composite parent) {	
		Composite top = new Composite(parent, SWT.NONE);
		// Three columns: label, field, and a filler label so that each row fills the grid.
		top.setLayout(new GridLayout(3, false));

		createProjectGroup(top);
		createFileNameGroup(top);
		setControl(top);
		// Validates again for the case without a project, where no text was set and the listener
		// never ran.
		validatePage();
	}

	private void createProjectGroup(Composite parent) {
		GridData data = new GridData(GridData.FILL_HORIZONTAL);

		// create the project label and field
		projectNameLabel = new Label(parent, SWT.NONE);
		projectNameLabel.setText(Messages.NewBeanConstraintsFileWizardPageProjectLabel);
		projectNameLabel.setLayoutData(data);

		// create the combo
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = 300;
		data.horizontalSpan = 1;
		projectNameCombo = new Combo(parent, SWT.BORDER | SWT.READ_ONLY);
		projectNameCombo.setLayoutData(data);
		// With no valid project the combo shows a single empty entry, and it stays disabled so the
		// project cannot be changed here.
		String projectName = getProject() == null ? "" : getProject().getName(); //$NON-NLS-1$
		projectNameCombo.setItems(new String[] { projectName });
		projectNameCombo.setText(projectName);
		projectNameCombo.setEnabled(false); 

		// create the last little label just to keep our slightly odd grid pattern intact
		new Label(parent, SWT.NONE);


	}

	private void createFileNameGroup(Composite top) {

		GridData data = new GridData(GridData.FILL_HORIZONTAL);

		Label fileNameLabel = new Label(top, SWT.NONE);
		fileNameLabel.setText(Messages.NewBeanConstraintsFileWizardPageFileNameLabel);
		fileNameLabel.setLayoutData(data);

		data = new GridData(GridData.FILL_HORIZONTAL);
		fileNameText = new Text(top, SWT.BORDER);
		fileNameText.setLayoutData(data);

		fileNameText.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent arg0) {
				validatePage();

			}
		});

		fileNameText.setFocus();
		// Setting the proposal text fires the modify listener, so the page is already validated
		// once a project is present.
		if (project != null) {
			fileNameText.setText(BeanFileGenerator.getConstraintFileNamingProposal(project));
		}

		top.setLayoutData(data);
	}


	/**
	 * Validate the page entered so far
	 */
	protected void validatePage() {
		// check project selection
		if (project != null && ProjectUtils.isValidProject(project)) {
			String fileName = getFileName();
			// getFileName turns an empty field into ".xml", so that value is treated as a blank
			// name.
			if (fileName != null && !fileName.equals(".xml")) { //$NON-NLS-1$
				// check if file already exists
				if (BeanFileGenerator.constraintsFileExists(project, fileName)) {
					// The existence check uses the name after the .xml suffix has been added.
					setErrorMessage(Messages.ErrorNewBeanConstraintsFileWizardPageFileExists);		
					setPageComplete(false);		
				} else {
					// finally everything is fine
					setErrorMessage(null);		
					setPageComplete(true);
				}

			} else {
				setErrorMessage(Messages.ErrorNewBeanConstraintsFileWizardPageFileNameEmpty);		
				setPageComplete(false);		
			}
		} else {
			setErrorMessage(Messages.ErrorNewBeanConstraintsFileWizardPageProjectNotSelected);		
			setPageComplete(false);
		}
	}

	/**
	 * Returns file name entered. Append ".xml" if extension not provided
	 */
	String getFileName() {
		String fileName = fileNameText.getText();
		// For example rules becomes rules.xml, while rules.xml is kept as it is.
		if (fileName.endsWith(".xml")) { //$NON-NLS-1$
			return fileName;
		} else {
			return fileName + ".xml"; //$NON-NLS-1$
		}

	}

	/**
	 * Sets the project associated with this wizard page.
	 * @param project
	 */
	public void setProject(IProject project) {
		// An invalid project is stored as null, which makes validatePage report that no project is
		// selected.
		if (ProjectUtils.isValidProject(project)) {
			this.project = project;
		} else {
			this.project = null;
		}
	}



	public IProject getProject() {
		return project;
	}
}
