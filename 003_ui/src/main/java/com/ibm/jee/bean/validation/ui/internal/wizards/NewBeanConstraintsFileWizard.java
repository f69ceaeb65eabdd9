/*
 * Runs a one-page wizard that creates an empty bean constraints XML file. init takes the project
 * from the workbench selection and addPages hands it to the page, which keeps it only if valid.
 * performFinish reads it back from the page, creates and opens the file and, unless disabled, adds
 * a constraint-mappings node for it.
 */
package com.ibm.jee.bean.validation.ui.internal.wizards;

import com.ibm.jee.bean.validation.core.content.BeanFileGenerator;
import com.ibm.jee.bean.validation.ui.internal.utils.ResourceUtils;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class NewBeanConstraintsFileWizard extends Wizard implements INewWizard {

	private static final String PAGE_ONE = "pagOne"; //$NON-NLS-1$
	private NewBeanConstraintsFileWizardPage onlyPage;
	private IProject project;
	private String createdFileName;
	
	private boolean addToValidationXML = true;

	public NewBeanConstraintsFileWizard() {
		super();
	}

	@Override
	public void addPages() {
		setWindowTitle(Messages.NewBeanConstraintsFileWizardTitle);
		onlyPage = new NewBeanConstraintsFileWizardPage(PAGE_ONE);
		onlyPage.setProject(project);
		addPage(onlyPage);
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		project = ResourceUtils.getProjectFromSelection(selection);
	}

	@Override
	public boolean performFinish() {
		// The page's project replaces the one set by init or setProject.
		project = onlyPage.getProject();
		IFile emptyFile = BeanFileGenerator.createEmptyContraintsFile(project, onlyPage.getFileName());
		if (emptyFile != null) {
			ResourceUtils.openResource(emptyFile);
			setCreatedFileName(emptyFile);
			if (addToValidationXML) {
				BeanFileGenerator.addConstraintMappingsNode(emptyFile);
			}
		}

		// True closes the wizard even when no file was created.
		return true;
	}

	/**
	 * Null until a finish creates a file; otherwise the project-relative path in portable,
	 * slash-separated form.
	 */
	public String getCreatedFileName() {
		return createdFileName;
	}

	public void setCreatedFileName(IFile createdFile) {
		this.createdFileName = createdFile.getProjectRelativePath().toPortableString();
	}


	/**
	 * Use only to programmatically set the project
	 * 
	 * @param project
	 */
	public void setProject(IProject project) {
		// Takes effect on the page only when called before addPages.
		this.project = project;
	}

	public void setAddToValidationXML(boolean addToValidationXML) {
		this.addToValidationXML = addToValidationXML;
	}

	

}
