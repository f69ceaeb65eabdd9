/*
 * Contributes the wizard page shown when the batch facet is installed, holding two checkboxes laid
 * out in a single column. Each checkbox is bound through the inherited synchHelper to a data model
 * property, so ticking it updates the model without listeners in this class. The same two property
 * names are reported for validation.
 */
package com.ibm.jee.batch.ui.facet;

import com.ibm.jee.batch.core.facet.BatchFacetInstallDataModelProperties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.wst.web.ui.internal.wizards.DataModelFacetInstallPage;

public class BatchFacetInstallPage extends DataModelFacetInstallPage implements BatchFacetInstallDataModelProperties{

	private Button createBatchJobsFolderBtn;
	private Button generateBatchXmlBtn;

	public BatchFacetInstallPage() {
		super("com.ibm.jee.batch.facet.install.page");
		setTitle(Messages.BatchFacetInstallPage_Title);
		setDescription(Messages.BatchFacetInstallPage_Description);

	}


	/**
	 * Lists the model properties whose changes trigger page validation; the names are the same
	 * strings bound to the checkboxes in createTopLevelComposite.
	 */
	@Override
	protected String[] getValidationPropertyNames() {
		return new String[] {
			"BatchFacetInstallDataModelProperties.GENERATE_BATCH_XML",  //$NON-NLS-1$
			"BatchFacetInstallDataModelProperties.CREATE_BATCH_JOBS_FOLDER" //$NON-NLS-1$
		};
	}

	@Override
	protected Composite createTopLevelComposite(Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);
		GridLayout gl= new GridLayout(1, false);
		comp.setLayout(gl);
		createBatchJobsFolderBtn = new Button(comp, SWT.CHECK);
		createBatchJobsFolderBtn.setText(Messages.BatchFacetInstallPage_CreateBatchFolderLbl);
		synchHelper.synchCheckbox(createBatchJobsFolderBtn, "BatchFacetInstallDataModelProperties.CREATE_BATCH_JOBS_FOLDER", null); //$NON-NLS-1$
		generateBatchXmlBtn = new Button(comp, SWT.CHECK);
		generateBatchXmlBtn.setText(Messages.BatchFacetInstallPage_CreateBatchXmlLbl);
		synchHelper.synchCheckbox(generateBatchXmlBtn, "BatchFacetInstallDataModelProperties.GENERATE_BATCH_XML", null); //$NON-NLS-1$
		return comp;
	}


}
