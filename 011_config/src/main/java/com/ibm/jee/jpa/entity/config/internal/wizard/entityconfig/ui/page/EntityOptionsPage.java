package com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.page;

import com.ibm.etools.slickui.SlickControlDescriptor;
import com.ibm.etools.slickui.SlickControlList;
import com.ibm.jee.jpa.entity.config.internal.model.JpaEntityImpl;
import com.ibm.jee.jpa.entity.config.internal.nls.Messages;
import com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.provider.JpaEntityContentProvider;
import com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.provider.JpaEntityLabelProvider;
import com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.SingleTableColumnMaximizer;
import com.ibm.jee.jpa.entity.config.launcher.DeployJDBCDialogLauncher;
import com.ibm.jee.jpa.entity.config.util.JpaEntityConfigImageUtil;
import com.ibm.jee.jpa.entity.config.util.UIPartsUtil;
import com.ibm.jee.jpa.entity.config.wizard.base.ui.TaskControlDescriptor;
import com.ibm.jee.jpa.entity.config.wizard.base.ui.TasksContentProvider;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jpt.jpa.core.jpa2_1.JpaProject2_1;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.wst.common.frameworks.datamodel.DataModelEvent;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.frameworks.internal.datamodel.ui.DataModelWizardPage;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;

/**
 * 
 * This is used to allow users to specify what entity(s) they want to configure for.
 * 
 */
public class EntityOptionsPage extends DataModelWizardPage {

	/**
	 * JpaEntity selection pane
	 */
	private TableViewer entityListViewer;
	
	/**
	 * Selection pane for user to select various tasks
	 */
	private SlickControlList slickTasksList;
	
	/**
	 * Context menu check item toggling whether entities are shown
	 * with fully qualified names.
	 */
	private MenuItem showFullPath;
	
	/**
	 * Check box bound to the auto deploy property of the data model.
	 */
	private Button autoDeployButton;
	
	/**
	 * tasks content provides for the selection control for the all the task choices
	 * that the user can choose from
	 */
	private TasksContentProvider taskContentProvider;
	
	/**
	 * Descriptor of the task selected by the user
	 */
	private SlickControlDescriptor selectedTask;

	public EntityOptionsPage(IDataModel model, String pageName) {
		super(model, pageName, Messages._UI_Tasks_Page, JpaEntityConfigImageUtil.getWizardConfigEntityImageDescriptor());
		setDescription(Messages._UI_Tasks_Page_Desc);
	}
	
	/**
	 * This is used to create the entity table with all 
	 * the possible entities that the user can select.
	 * @param parent Parent composite of this new component that is created.
	 */
	private void createEntitySelectionTable (Composite parent)
	{
		Table table = UIPartsUtil.createTable(parent, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION, 1, false, false);
		
		GridData data = (GridData) table.getLayoutData();
		data.heightHint = 50;
		
		TableLayout layout = new TableLayout();
			
		TableColumn column = new TableColumn(table, SWT.NULL);
		column.setText(Messages._UI_Entity_Name);
		layout.addColumnData(new ColumnWeightData(1, true));
	
		
		entityListViewer = new TableViewer (table);
		entityListViewer.setContentProvider (new JpaEntityContentProvider (null, true));
		entityListViewer.setLabelProvider(new JpaEntityLabelProvider(model, true));
		
		//populate the sorter
		entityListViewer.setSorter(new ViewerSorter(){
			public int compare(Viewer viewer, Object e1, Object e2) 
			{
				JpaEntityImpl entity1 = (JpaEntityImpl)e1;
				JpaEntityImpl entity2 = (JpaEntityImpl)e2;
				return entity1.compareTo(entity2);
			}			
		});
		
		//store the selected entity in the model
		entityListViewer.addSelectionChangedListener (new ISelectionChangedListener() 
		{
			public void selectionChanged(SelectionChangedEvent event) 
			{
				
				final Object selectionSource = event.getSource();
				if (selectionSource.equals(entityListViewer)){
					IStructuredSelection sel = (IStructuredSelection)event.getSelection();
					JpaEntityImpl selectedEntity = (JpaEntityImpl)sel.getFirstElement();
					model.setProperty("IJpaEntityConfigDataModelProperties.userSelection", selectedEntity);
				}				
			}
		});
		
		entityListViewer.setInput(model.getProperty("IJpaEntityConfigDataModelProperties.userSelections"));	
		
		//add the maximizer for the table
		new SingleTableColumnMaximizer(table);
		
		Menu menu = new Menu (parent);
		table.setMenu(menu);
		
		showFullPath = new MenuItem (menu, SWT.CHECK);
		showFullPath.setText (Messages._UI_Fully_Qualified);
			
		showFullPath.setSelection(model.getBooleanProperty("IJpaEntityConfigDataModelProperties.showFullPath")); 	
		showFullPath.addListener(SWT.Selection, new Listener() {
			public void handleEvent (Event event) 
			{
				boolean existingSelection = model.getBooleanProperty("IJpaEntityConfigDataModelProperties.showFullPath");
				boolean newSelection = ((MenuItem)event.widget).getSelection();
				if (newSelection != existingSelection){
					 model.setBooleanProperty("IJpaEntityConfigDataModelProperties.showFullPath",newSelection);
				}
			}
		});
		
	
		table.setLayout(layout);
		table.layout(true);
		setInitialSelection();
	}
	
	

	/**
	 * This is a convenience method to create the panel where users 
	 * can view all the entities and make corresponding actions
	 * @return Composite of the entities
	 */
	@Override
	protected Composite createTopLevelComposite(Composite parent) 
	{
		Composite outer = UIPartsUtil.createComposite(parent, 1, 1);	
		
		createEntitySelectionTable(outer) ;
			
		Group actionGroup = UIPartsUtil.createGroup(outer, 1, 1, Messages._UI_Tasks_Page_Group_Label);
		GridData data = (GridData) actionGroup.getLayoutData();
		data.grabExcessVerticalSpace = true;
		data.grabExcessHorizontalSpace = true;
		data.verticalAlignment = GridData.FILL;
		data.horizontalAlignment = GridData.FILL;
		

		//create the slick control list for selecting desired task
		slickTasksList = new SlickControlList(actionGroup, null);
		slickTasksList.setContentProvider(taskContentProvider);
		slickTasksList.setViewerSorter(null);
		slickTasksList.setInput(model);
		if( selectedTask != null ) 
			slickTasksList.setSelection(selectedTask);
		
		

		autoDeployButton = UIPartsUtil.createCheckBox (outer, Messages.OtherOptionsControlProvider_1, 2);
		synchHelper.synchCheckbox( autoDeployButton , "IJpaEntityConfigDataModelProperties.autoDeploy"  ,null  );
		
		 IProject project = (IProject) model.getProperty("IJpaEntityConfigDataModelProperties.selectedProject");
		 try{
			  IFacetedProject fproject = ProjectFacetsManager.create( project );
			  if( fproject != null ) {
				  if( !fproject.hasProjectFacet( JpaProject2_1.FACET_VERSION) ){ //if 2.1 facet is not available
				
					    Hyperlink link = UIPartsUtil.createHyperLink (outer, Messages.OtherOptionsControlProvider_2,	false);
					    GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_END);
					    gd.grabExcessHorizontalSpace = true;			
						link.setLayoutData(gd);	
						link.addHyperlinkListener(new HyperlinkAdapter() 
												{
												      public void linkActivated(HyperlinkEvent e) {
												    	  DeployJDBCDialogLauncher db = new DeployJDBCDialogLauncher(project);
												    	  db.launch();
												      }
												  });
				  }
			  } 
			 }catch(CoreException ce){
				 ce.printStackTrace();
			 }	
		
		 
		return outer;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String[] getValidationPropertyNames() 
	{
			return new String[]{"IJpaEntityConfigDataModelProperties.userSelection"};
	}
	
	/**
	 * Overriding the method to monitor for changes in the dialog based on changes being made in the 
	 * datamodel.
	 * @param event Datamodel event that causes the action to be triggered
	 */
	@Override
	public void propertyChanged(DataModelEvent event)
	{
		
		if (event.getFlag() == DataModelEvent.VALUE_CHG)
		{
				if(event.getPropertyName().equals("IJpaEntityConfigDataModelProperties.userSelections"))
				{
					if ((entityListViewer != null)){
						entityListViewer.setInput(model.getProperty("IJpaEntityConfigDataModelProperties.userSelections"));
						entityListViewer.refresh();
						setInitialSelection();
					}
				}
				else if(event.getPropertyName().equals("IJpaEntityConfigDataModelProperties.showFullPath")){
					if ((entityListViewer != null)){
						boolean newValue = model.getBooleanProperty("IJpaEntityConfigDataModelProperties.showFullPath");
						showFullPath.setSelection(newValue);
						entityListViewer.refresh();
					}
				}
			refreshStatusInView();
			if (isCurrentPage() && isControlCreated()){
				validatePage(true);
			}
		}
		super.propertyChanged(event);
	}
	
	/**
	 * This is used to refresh the UI and display the various
	 * labels to reflect valid pages, tables and columns actions.
	 */
	private void refreshStatusInView ()
	{
		if (slickTasksList != null)
		{
			slickTasksList.validateStateChanged(null);
		}
		if (entityListViewer != null)
		{
			entityListViewer.refresh();
		}
	}
	
	/**
	 * Selects the first entity in the table, if there is one.
	 */
	private void setInitialSelection()
	{
		if (entityListViewer != null){
			Object firstEntity = entityListViewer.getElementAt(0);
				if (firstEntity != null){
					StructuredSelection selection = new StructuredSelection(firstEntity);
					entityListViewer.setSelection(selection);
					refreshStatusInView();
					if (isControlCreated() && isCurrentPage()){
						validatePage(true);
					}
				}
		}
	}
	
	/**
	 * Used to set the tasks content provider which is used 
	 * as the input to the entity tasks list selection panel.
	 * @see TaskControlDescriptor
	 * @param taskContentProvider Used to fill the tasks selection panel with tasks to be displayed.
	 */
	public void setTaskContentProvider (TasksContentProvider taskContentProvider)
	{
		this.taskContentProvider = taskContentProvider;
		
		if (slickTasksList != null){
			slickTasksList.setContentProvider(taskContentProvider);
			slickTasksList.setInput(model);
		}
		
		if (selectedTask != null && slickTasksList != null){
			List<TaskControlDescriptor> descriptors = (List<TaskControlDescriptor>)taskContentProvider.getDescriptors();
			if (descriptors.contains(selectedTask)){
				if( selectedTask.isEnabled(model) )
					slickTasksList.setSelection(selectedTask);
			}
		}
	}
	
	/**
	 * Used to set the task to be selected in the task list.
	 * @see SlickControlDescriptor
	 */
	public void setTaskSelected (SlickControlDescriptor selectedTask)
	{
		this.selectedTask = selectedTask;
		if (slickTasksList != null)
		{
			slickTasksList.setSelection(selectedTask);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	protected boolean showValidationErrorsOnEnter() {
		return true;
	}
}
