/*
 * Shows a checkbox list of JPA entities taken from the data model's available-selections property
 * and keeps the checked items in its user-selections property through the sync helper. A context
 * menu switches between simple and full names and between the selected project and the whole
 * classpath. The New Entity button opens a creation wizard and starts a background job that checks
 * every 500 ms for entities not yet listed, then hands the new list to the UI thread. Polling runs
 * until cancelEntityPolling is called, which happens on dispose and before each new launch.
 */
package com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.page;

import com.ibm.jee.jpa.entity.config.internal.model.JpaEntityImpl;
import com.ibm.jee.jpa.entity.config.internal.nls.Messages;
import com.ibm.jee.jpa.entity.config.internal.util.InternalJpaSearchUtil;
import com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.provider.JpaEntityContentProvider;
import com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.provider.JpaEntityLabelProvider;
import com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.SingleTableColumnMaximizer;
import com.ibm.jee.jpa.entity.config.launcher.EntityCreationWizardLauncher;
import com.ibm.jee.jpa.entity.config.util.JpaEntityConfigImageUtil;
import com.ibm.jee.jpa.entity.config.util.UIPartsUtil;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.wst.common.frameworks.datamodel.DataModelEvent;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.frameworks.internal.datamodel.ui.DataModelWizardPage;

public class EntitySelectionPage extends DataModelWizardPage {

	private CheckboxTableViewer viewer;
	private Button newEntityButton, selectAllButton, deSelectAllButton;
	private MenuItem showFullPath;

	/**
	 * Written by the polling job's thread and read on the UI thread, hence volatile.
	 */
	private volatile List<JpaEntityImpl> availableEntities;
	/**
	 * The polling loop checks this flag before each pass and stops once it is true.
	 */
	private volatile boolean entityPollingJobCancelled;
	/**
	 * Static, so every instance of this page shares one scanner job, and cancelling from any
	 * instance stops it.
	 */
	private static Job entityScannerJob = null;

	public EntitySelectionPage(IDataModel model, String pageName) {
		super(model, pageName, Messages._UI_Configure_Entities_Title, JpaEntityConfigImageUtil.getWizardConfigEntityImageDescriptor());
		setDescription(Messages._UI_Configure_Entities_Description);
	}

	/**
	 * The flag is set before cancel() because the loop never checks its progress monitor, so
	 * cancel() alone would not end a loop that is already running.
	 */
	public void cancelEntityPolling() {
		entityPollingJobCancelled = true;
		if (entityScannerJob != null) {
			entityScannerJob.cancel();
			entityScannerJob = null;
		}
	}

	@Override
	protected Composite createTopLevelComposite(Composite parent) {

		Composite area = UIPartsUtil.createComposite(parent, 2, 1);
		UIPartsUtil.createLabel(area, Messages._UI_Create_New_Entity_Label, 2);

		// SWT.CHECK gives each row a checkbox and SWT.MULTI allows several rows to be selected at
		// once.
		Table table = UIPartsUtil.createTable(area, SWT.CHECK | SWT.MULTI, 1, false, true);
		GridData data = (GridData) table.getLayoutData();
		data.grabExcessVerticalSpace = true;
		data.verticalAlignment = GridData.FILL;

		TableLayout layout = new TableLayout();
		TableColumn column = new TableColumn(table, SWT.NONE);
		column.setText(Messages._UI_Entity_Name);
		layout.addColumnData(new ColumnWeightData(1, true));

		viewer = new CheckboxTableViewer(table);
		viewer.setLabelProvider(new JpaEntityLabelProvider(model));

		// The initial list scope comes from the model: the selected project, or the whole
		// classpath when this is true.
		boolean showAllInClasspath = model.getBooleanProperty("IJpaEntityConfigDataModelProperties.showAllInClasspath");
		IProject currentProject = (IProject) model.getProperty("IJpaEntityConfigDataModelProperties.selectedProject");

		viewer.setContentProvider(new JpaEntityContentProvider(currentProject, showAllInClasspath));
		// Rows are ordered by short name, so every input element must be a JpaEntityImpl or the
		// cast fails.
		viewer.setSorter(new ViewerSorter() {
			@Override
			public int compare(Viewer viewer, Object e1, Object e2) {
				return ((JpaEntityImpl) e1).getShortName().compareTo(((JpaEntityImpl) e2).getShortName());
			}
		});

		// This list is both the viewer input and the baseline that the polling job compares new
		// scans against.
		availableEntities = (List<JpaEntityImpl>) model.getProperty("IJpaEntityConfigDataModelProperties.availableSelections");
		viewer.setInput(availableEntities);

		// Binds the checked rows to the user-selections property, so checking a row updates the
		// model.
		synchHelper.synchCheckBoxTableViewer(viewer, "IJpaEntityConfigDataModelProperties.userSelections", null);
		new SingleTableColumnMaximizer(table);

		//
		// Create a menu for the table
		//
		Menu menu = new Menu(area);
		table.setMenu(menu);
		showFullPath = new MenuItem(menu, SWT.CHECK);
		showFullPath.setText(Messages._UI_Fully_Qualified);
		showFullPath.setSelection(model.getBooleanProperty("IJpaEntityConfigDataModelProperties.showFullPath"));
		showFullPath.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				boolean existingSelection = EntitySelectionPage.this.model.getBooleanProperty("IJpaEntityConfigDataModelProperties.showFullPath");
				boolean newSelection = ((MenuItem) (event.widget)).getSelection();
				// The model is written only on a real change; the resulting property event reaches
				// propertyChanged, which refreshes the labels.
				if (newSelection != existingSelection) {
					EntitySelectionPage.this.model.setBooleanProperty("IJpaEntityConfigDataModelProperties.showFullPath", newSelection);
				}
			}
		});

		MenuItem showAll = new MenuItem(menu, SWT.CHECK);
		showAll.setText(Messages._UI_All_Entities);
		showAll.setSelection(model.getBooleanProperty("IJpaEntityConfigDataModelProperties.showAllInClasspath"));
		showAll.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				boolean existingSelection = EntitySelectionPage.this.model.getBooleanProperty("IJpaEntityConfigDataModelProperties.showAllInClasspath");
				boolean newSelection = ((MenuItem) (event.widget)).getSelection();
				if (newSelection != existingSelection) {
					// With all-classpath on, a null project is passed to the content provider;
					// with it off, the selected project limits the list.
					IProject currentProject = null;
					if (!newSelection) {
						currentProject = (IProject) EntitySelectionPage.this.model.getProperty("IJpaEntityConfigDataModelProperties.selectedProject");
					}
					EntitySelectionPage.this.model.setBooleanProperty("IJpaEntityConfigDataModelProperties.showAllInClasspath", newSelection);
					// The content provider is replaced rather than updated, and refresh re-reads
					// the current input through it.
					viewer.setContentProvider(new JpaEntityContentProvider(currentProject, newSelection));
					viewer.refresh();								
				}
			}
		});
		// The layout is set after the column and its weight-1 data exist, so the single column
		// takes the full width.
		table.setLayout(layout);
		table.layout(true);

		newEntityButton = UIPartsUtil.createPushButton(area, Messages._UI_New_Entity, 1, false);
		newEntityButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleNewEntityButton();
			}
		});

		Composite buttonComposite = UIPartsUtil.createComposite(area, 2, 1);
		((GridLayout) buttonComposite.getLayout()).marginWidth = 0;
		((GridLayout) buttonComposite.getLayout()).marginHeight = 0;
		data = (GridData) buttonComposite.getLayoutData();
		data.grabExcessVerticalSpace = false;
		data.verticalAlignment = GridData.BEGINNING;

		selectAllButton = UIPartsUtil.createPushButton(buttonComposite, Messages._UI_Select_All, 1, false);
		selectAllButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleSelectAllButton();
			}
		});
		selectAllButton.setFocus();

		deSelectAllButton = UIPartsUtil.createPushButton(buttonComposite, Messages._UI_Deselect_All, 1, false);
		deSelectAllButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleDeselectAllButton();
			}
		});

		return area;
	}

	@Override
	public void dispose() {
		// Stops the polling job before the widgets go away, so it does not keep scanning for a
		// closed page.
		cancelEntityPolling();
		super.dispose();
	}

	@Override
	public IWizardPage getNextPage() {
		return super.getNextPage();
	}

	@Override
	protected String[] getValidationPropertyNames() {

		// Changes to these properties are what propertyChanged answers with a button update.
		return new String[] { "IJpaEntityConfigDataModelProperties.hasUserSelections", "IJpaEntityConfigDataModelProperties.selectedEntitiesHavePackageErrors", "IJpaEntityConfigDataModelProperties.selectedEntitiesValidateEditStatus" };
	}

	private void handleDeselectAllButton() {

		viewer.setAllChecked(false);
		// setAllChecked does not go through the sync helper, so the model is given an empty
		// selection directly.
		model.setProperty("IJpaEntityConfigDataModelProperties.userSelections", new Object[0]);
	}

	private void handleNewEntityButton() {

		final IProject project = (IProject) model.getProperty("IJpaEntityConfigDataModelProperties.selectedProject");
		// The package is worked out from the entities already listed and passed to the wizard as
		// its starting package.
		IPackageFragment packageFragment = InternalJpaSearchUtil.getPackageFragmentFromEntities(availableEntities);
		EntityCreationWizardLauncher launcher = new EntityCreationWizardLauncher(project, (IWorkbenchPart) model.getProperty("IJpaEntityConfigDataModelProperties.targetPart"), packageFragment);
		launcher.launch();
		// Read once into a final local, so the job keeps the scope in force at launch even if the
		// menu is toggled later.
		final boolean showAllProjects = model.getBooleanProperty("IJpaEntityConfigDataModelProperties.showAllInClasspath");

		// Order matters: cancelling sets the flag to true, so it must be reset afterwards or the
		// new loop would exit on its first check.
		cancelEntityPolling();
		entityPollingJobCancelled = false;

		// Poll for entities created by the launched wizard and refresh the viewer when new ones appear
		entityScannerJob = new Job(Messages.EntitySelectionPage_EntityCreationScannerJob) {

			@Override
			protected IStatus run(IProgressMonitor monitor) {

				while (!entityPollingJobCancelled) {
					List<JpaEntityImpl> currentEntities = InternalJpaSearchUtil.getEntityImplsInProject(project, showAllProjects);
					boolean foundNewEntity = false;
					// Only entities missing from the old list count as new, using JpaEntityImpl
					// equality; if entities are only removed, no update happens.
					for (JpaEntityImpl info : currentEntities)
						if (!availableEntities.contains(info)) {
							foundNewEntity = true;
							break;
						}
					if (foundNewEntity) {
						// The whole current scan replaces the list, not just the new entries.
						availableEntities = currentEntities;
						// Widgets and the model are updated through asyncExec so the work runs on
						// the display thread, not the job thread.
						Display.getDefault().asyncExec(new Runnable() {
							@Override
							public void run() {
								// The page may be closed between scheduling and running this, so a
								// disposed control ends it early.
								if (viewer.getControl().isDisposed()) {
									return;
								}
								model.setProperty("IJpaEntityConfigDataModelProperties.availableSelections", availableEntities);
								viewer.setInput(availableEntities);
								viewer.refresh();
							}
						});
					}
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						entityPollingJobCancelled = true;
					}
				}

				// Returns OK whether the loop ended by cancel or by interrupt.
				return Status.OK_STATUS;
			}
		};
		entityScannerJob.schedule();

	}

	private void handleSelectAllButton() {
		viewer.setAllChecked(true);
		// The checked elements are read back from the viewer so the model gets exactly what the
		// table now shows as checked.
		Object[] checkedItems = viewer.getCheckedElements();
		model.setProperty("IJpaEntityConfigDataModelProperties.userSelections", checkedItems);
	}

	@Override
	public void propertyChanged(DataModelEvent event) {
		// Events that arrive before the controls are built are ignored, since the viewer and menu
		// items do not exist yet.
		if (!isControlCreated()) {
			return;
		}

		if (event.getFlag() == DataModelEvent.VALUE_CHG) {
			String propertyName = event.getPropertyName();

			if (propertyName.equals("IJpaEntityConfigDataModelProperties.showFullPath")) {
				if (viewer != null) {
					boolean newValue = model.getBooleanProperty("IJpaEntityConfigDataModelProperties.showFullPath");
					// Keeps the menu check in step with the model when the property is changed
					// elsewhere; refresh redraws the labels, since the label provider was given
					// the model.
					showFullPath.setSelection(newValue);
					viewer.refresh();					
				}
			} else if (propertyName.equals("IJpaEntityConfigDataModelProperties.userSelections") || propertyName.equals("IJpaEntityConfigDataModelProperties.selectedEntitiesHavePackageErrors") || propertyName.equals("IJpaEntityConfigDataModelProperties.selectedEntitiesValidateEditStatus")) {

				// Selection or validation inputs changed, so the wizard's Next and Finish
				// enablement is recomputed.
				getContainer().updateButtons();
			}
		}

		// Validation runs only while this page is showing.
		if (isCurrentPage()) {
			validatePage(true);
		}

		super.propertyChanged(event);
	}

	@Override
	protected boolean showValidationErrorsOnEnter() {

		boolean hasSelection = (Boolean) model.getProperty("IJpaEntityConfigDataModelProperties.hasUserSelections");

		// With at least one entity selected, the normal message is cleared and the page is
		// validated; otherwise a prompt to select one entity is shown.
		if (hasSelection) {
			setMessage(null);
			validatePage();
		} else {
			setMessage(Messages._Error_Select_One_Entity);
		}

		// Returns true when the page is incomplete, so errors are shown as soon as the page is
		// entered.
		return !isPageComplete();
	}
}
