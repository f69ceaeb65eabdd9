/*
 * Wizard page base for creating a batch artifact Java class, adding three parts below the standard
 * new-Java-class fields: an optional abstract-superclass checkbox, an editable table of interfaces
 * and a group of options for how the class is referenced. The table and the model property
 * "NewJavaClassDataModel.INTERFACES" are kept in step by rebuilding the property from the table
 * rows after every add, remove or checkbox toggle. Each subclass supplies its batch artifact
 * interface, which the Remove button and Delete key refuse to remove and which the superclass
 * checkbox removes or re-adds. The other widgets are bound to model properties through
 * synchHelper, and getValidationPropertyNames names the properties whose changes are validated.
 */
package com.ibm.jee.batch.ui.wizards;

import com.ibm.jee.batch.ui.BatchUIPlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.search.IJavaSearchConstants;
import org.eclipse.jdt.core.search.IJavaSearchScope;
import org.eclipse.jdt.internal.ui.JavaPluginImages;
import org.eclipse.jdt.internal.ui.dialogs.FilteredTypesSelectionDialog;
import org.eclipse.jem.workbench.utility.JemProjectUtilities;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.jst.j2ee.internal.dialogs.TypeSearchEngine;
import org.eclipse.jst.j2ee.internal.plugin.J2EEUIMessages;
import org.eclipse.jst.j2ee.internal.wizard.NewJavaClassWizardPage;
import org.eclipse.jst.j2ee.project.JavaEEProjectUtilities;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;

@SuppressWarnings({"null"})
public abstract class NewBatchClassBaseWizardPage extends NewJavaClassWizardPage {

	// Interface table
	protected TableViewer interfaceViewer;
	
	// Class Implementation Options
	protected Button useFQNButton;
	protected Button cdiSupportButton;
	// Radio buttons for the three class reference options; sharing one parent Group makes SWT
	// treat them as mutually exclusive.
	protected Button mappingButton;
	
	// Push buttons beside the interface table; the remove button is enabled only for selections
	// without the batch artifact interface.
	protected Button addButton;
	protected Button removeButton;

	// Class Implementation Text Fields
	protected Text batchId;
	// Single-line fields bound to the CDI_NAME and BATCH_ID model properties.
	protected Text cdiName;
	
	/**
	 * Creates a new JavaWizardPage
	 * 
	 * @param model -
	 *            Data Model
	 * @param pageName -
	 *            pageName
	 * @param pageTitle -
	 *            pageTitle
	 */
	public NewBatchClassBaseWizardPage(IDataModel model, final String pageName, final String pageTitle) {
		// The page description always comes from this package's Messages, not from the caller.
		super(model, pageName, Messages.NEW_JAVA_CLASS_DESTINATION_WIZARD_PAGE_DESC, pageTitle, null);
	}

	// The three sections are appended after the superclass widgets in this order; their spans of 3
	// match the separator width passed to addSeperator.
	protected Composite createTopLevelComposite(Composite parent) {
		Composite composite = super.createTopLevelComposite(parent);
		
		this.createAbstractSuperClassOptions(composite);
		this.createInterfacesGroup(composite);
		this.addSeperator(composite, 3);
		this.createClassImplementationGroup(composite);
		
		return composite;
	}
	
	// The checkbox is created only when ABSTRACT_SUPERCLASS holds a non-empty string; otherwise no
	// widget is built and the interface list is never changed by this step.
	private void createAbstractSuperClassOptions(Composite parent) {
		String supClass = getDataModel().getStringProperty("NewBatchClassDataModel.ABSTRACT_SUPERCLASS");
		final boolean makeVisible = (supClass != null) && supClass.length() > 0;
		if (makeVisible) {
			final Button useAbstractSuperClass = new Button(parent, SWT.CHECK);
			useAbstractSuperClass.setText(Messages.USE_ABSTRACT_SUPERCLASS);
			GridData data = new GridData(GridData.FILL_HORIZONTAL);
			data.horizontalSpan = 3;
			useAbstractSuperClass.setLayoutData(data);
			synchHelper.synchCheckbox(useAbstractSuperClass, "NewBatchClassDataModel.USE_ABSTRACT_SUPERCLASS", null);
			
			// Depending on the choice of the checkbox we have to add or remove the batch artifact interface
			useAbstractSuperClass.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					// Checking the box drops the artifact interface and unchecking re-adds it; in
					// both cases the model list is rebuilt from the table rows, e.g. rows [A,
					// Artifact] become [A] when checked.
					if (useAbstractSuperClass.getSelection()) {
						// we remove the artifact interface from the list here
						interfaceViewer.remove(getBatchArtifactInterface());
						model.setProperty("NewJavaClassDataModel.INTERFACES", getInterfaceViewerItems());
					} else {
						// we add the artifact interface to the list here
						interfaceViewer.add(getBatchArtifactInterface());
						model.setProperty("NewJavaClassDataModel.INTERFACES", getInterfaceViewerItems());
					}
				}
			});
		}
	}
	
	// The label takes the first parent column and a two-column composite holds the table on the
	// left and the button column on the right.
	private void createInterfacesGroup(Composite parent) {
		Label interfaceLabel = new Label(parent, SWT.NONE);
		interfaceLabel.setText(J2EEUIMessages.JAVA_CLASS_INTERFACES_LABEL);
		interfaceLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING));
		Composite composite = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		interfaceViewer = new TableViewer(composite, SWT.MULTI | SWT.BORDER);
		interfaceViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));		  	
		interfaceViewer.setContentProvider(getInterfaceContentProvider());
		interfaceViewer.setLabelProvider(getInterfaceLabelProvider());
		interfaceViewer.getControl().addKeyListener(getInterfaceKeyListener());
		// The content provider shows the model's List as rows; any non-List input gives an empty
		// table.
		interfaceViewer.setInput(model.getProperty("NewJavaClassDataModel.INTERFACES"));
		  
		Composite buttonCompo = new Composite(composite, SWT.NULL);		  
		layout = new GridLayout();
		layout.marginHeight = 0;
		buttonCompo.setLayout(layout);
		buttonCompo.setLayoutData(new GridData(GridData.FILL_VERTICAL | GridData.VERTICAL_ALIGN_BEGINNING));
		addButton = new Button(buttonCompo, SWT.PUSH);
		addButton.setText(J2EEUIMessages.ADD_BUTTON_LABEL);
		addButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING));
		addButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent event) {
				handleInterfaceAddButtonSelected();
		  		}
		 
		 		public void widgetDefaultSelected(SelectionEvent event) {
		 			//Do nothing on double click
		 			return;
		 		}
		 });
		 
		 removeButton = new Button(buttonCompo, SWT.PUSH);
		 removeButton.setText(J2EEUIMessages.REMOVE_BUTTON);
		 removeButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING));
		 removeButton.addSelectionListener(new SelectionListener() {
		 	public void widgetSelected(SelectionEvent event) {
		 		handleInterfaceRemoveButtonSelected();
		  	}
		  
		 	public void widgetDefaultSelected(SelectionEvent event) {
		 		//Do nothing on double click
		 		return;
		 	}
		 });
		 
		 // Starts disabled because the table has no selection yet.
		 removeButton.setEnabled(false);
		 
		 interfaceViewer.addSelectionChangedListener(new ISelectionChangedListener() {
		  	public void selectionChanged(SelectionChangedEvent event) {
		  		ISelection selection = event.getSelection();
		  		// Remove is enabled only for a non-empty selection that excludes the artifact
		  		// interface, so selecting [A, Artifact] disables it even though A alone could be
		  		// removed.
		  		if (isValidSelection()) {
		  			removeButton.setEnabled(!selection.isEmpty());
		  		}
		  		else {
		  			removeButton.setEnabled(false);
		  		}
		  	}
		  	
		  	public boolean isValidSelection() {
		  		IStructuredSelection selection = (IStructuredSelection)interfaceViewer.getSelection();
				List l = selection.toList();
				if (l.contains(getBatchArtifactInterface())) {
					return false;
				}
				return true;
		  	}
		 });
	}
    
	protected abstract Object getBatchArtifactInterface();
	
	// Converts a List input to an array of rows; anything else gives zero rows.
	protected IStructuredContentProvider getInterfaceContentProvider() {
		return new IStructuredContentProvider() {

			public Object[] getElements(Object inputElement) {
				Object[] ret = new Object[0];
				if ((inputElement instanceof List)) {
					ret = ((List)inputElement).toArray();
				}
				return ret;
			}

			public void dispose() {}
			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
		};
	}
	
	// Every row gets the same interface icon; only String elements show text, others show an empty
	// label.
	protected ILabelProvider getInterfaceLabelProvider() {
		return new ILabelProvider() {
			public Image getImage(Object element) {
				return JavaPluginImages.get(JavaPluginImages.IMG_OBJS_INTERFACE);
			}

			public String getText(Object element) {
				String ret = ""; //$NON-NLS-1$
				if ((element instanceof String)) {
					ret = (String)element;
				}
				return ret;
			}

			public void addListener(ILabelProviderListener listener) {}
			public void dispose() {}
			public boolean isLabelProperty(Object element, String property) {
				return true;
			}
			public void removeListener(ILabelProviderListener listener) {}
		};
	}
	
	// Delete acts on key release and only while the Remove button is enabled, so it obeys the same
	// artifact-interface guard as the button.
	protected KeyListener getInterfaceKeyListener() {
		return new KeyListener() {
			public void keyPressed(KeyEvent e) {}

			public void keyReleased(KeyEvent e) {
				if (e.keyCode == SWT.DEL && removeButton.isEnabled()) {
					handleInterfaceRemoveButtonSelected();
				}
			}
		};
	}
	
	// Opens a single-selection dialog listing interfaces in the project's Java search scope, built
	// from the PROJECT model property.
	protected void handleInterfaceAddButtonSelected() {
		IProject project = (IProject)model.getProperty("NewJavaClassDataModel.PROJECT");
		IRunnableContext context = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IJavaProject javaProject = JemProjectUtilities.getJavaProject(project);
		IJavaSearchScope scope = TypeSearchEngine.createJavaSearchScopeForAProject(javaProject, true, true); 

		FilteredTypesSelectionDialog dialog = new FilteredTypesSelectionDialog(getShell(), false, context, scope, IJavaSearchConstants.INTERFACE);
		dialog.setTitle(J2EEUIMessages.INTERFACE_SELECTION_DIALOG_TITLE);

		if (dialog.open() == Window.OK) {
			// A null first result leaves the table and model unchanged.
			IType type = (IType)dialog.getFirstResult();
			
			String newInterface = "";
			
			if (type != null ) {
				newInterface = type.getFullyQualifiedName();				
				List<String> valueList = getInterfaceViewerItems();
				// Duplicates are skipped by comparing fully qualified names with the current rows.
				if (!valueList.contains(newInterface)) {
					interfaceViewer.add(newInterface);
					model.setProperty("NewJavaClassDataModel.INTERFACES", getInterfaceViewerItems());
				}
				
			}
		}
		
	}
	
	@SuppressWarnings("unchecked")
	protected void handleInterfaceRemoveButtonSelected() {
		// Builds a new row list without the selected names, then gives that same list object to
		// the viewer as input and to the model; rows [A, B, C] with B selected become [A, C].
		IStructuredSelection selection = (IStructuredSelection)interfaceViewer.getSelection();
		List<String> items = selection.toList();
		
		if (!items.isEmpty()) {
			List<String> valueList = getInterfaceViewerItems();
			for (int i = 0; i < items.size(); i++) {
				valueList.remove(items.get(i));
			}
			interfaceViewer.setInput(valueList);
			model.setProperty("NewJavaClassDataModel.INTERFACES", valueList);
		}
	}
	
	// Reads the visible row texts into a fresh ArrayList on each call, so callers may change the
	// result without touching the table.
	private List<String> getInterfaceViewerItems() {
		ArrayList<String> list = new ArrayList<String>();
		TableItem[] items = interfaceViewer.getTable().getItems();
		for(TableItem item : items) {
			list.add(item.getText());
		}
		return list;
	}
	
	// A two-column group spanning the parent's three columns; the radios take both columns and
	// each text field sits beside its label.
	private void createClassImplementationGroup(Composite parent) {
		Group batchClassMgm = new Group(parent, SWT.SHADOW_ETCHED_IN);
		batchClassMgm.setText(Messages.CLASS_IMPLEMENTATION_GROUP_TITLE);
		batchClassMgm.setLayout(new GridLayout(2, false));
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		data.horizontalSpan = 3;
		batchClassMgm.setLayoutData(data);
		
		// Class Reference w/ fully qualified Name
		useFQNButton = new Button(batchClassMgm, SWT.RADIO);
		useFQNButton.setText(Messages.CLASS_IMPLEMENTATION_OPTION0);
		GridData data0 = new GridData(GridData.FILL_HORIZONTAL);
		data0.horizontalSpan = 2;
		useFQNButton.setLayoutData(data0);
		synchHelper.synchRadio(useFQNButton, "NewBatchClassDataModel.USE_FQ_NAME", null);
		
		// Class Reference w/ CDI Support
		cdiSupportButton = new Button(batchClassMgm, SWT.RADIO);
		cdiSupportButton.setText(Messages.CLASS_IMPLEMENTATION_OPTION1);
		GridData data1 = new GridData(GridData.FILL_HORIZONTAL);
		data1.horizontalSpan = 2;
		cdiSupportButton.setLayoutData(data1);
		synchHelper.synchRadio(cdiSupportButton, "NewBatchClassDataModel.USE_CDI", null);
		
		// CDI Name		
		Label label2 = new Label(batchClassMgm, SWT.NONE);
		label2.setText(Messages.CLASS_IMPLEMENTATION_CDI_NAME_FIELD);
		cdiName = new Text(batchClassMgm, SWT.SINGLE | SWT.BORDER);
		GridData data4 = new GridData(GridData.FILL_HORIZONTAL);
		data4.horizontalSpan = 1;
		cdiName.setLayoutData(data4);
		synchHelper.synchText(cdiName, "NewBatchClassDataModel.CDI_NAME", null);
		
		// Class Id w/ Batch.xml
		mappingButton = new Button(batchClassMgm, SWT.RADIO);
		mappingButton.setText(Messages.CLASS_IMPLEMENTATION_OPTION2);
		GridData data2 = new GridData(GridData.FILL_HORIZONTAL);
		data2.horizontalSpan = 2;
		mappingButton.setLayoutData(data2);
		synchHelper.synchRadio(mappingButton, "NewBatchClassDataModel.ADD_TO_BATCH_XML", null);
				
		// BatchId
		Label label = new Label(batchClassMgm, SWT.NONE);
		label.setText(Messages.CLASS_IMPLEMENTATION_CLASS_ID_FIELD);
		batchId = new Text(batchClassMgm, SWT.SINGLE | SWT.BORDER);
		GridData data3 = new GridData(GridData.FILL_HORIZONTAL);
		data3.horizontalSpan = 1;
		batchId.setLayoutData(data3);
		synchHelper.synchText(batchId, "NewBatchClassDataModel.BATCH_ID", null);
	}
	
	// Accepts only accessible projects with the module core nature whose Java EE type is jst.web,
	// jst.ejb or jst.utility; a CoreException from hasNature makes the result false and is logged.
	protected boolean isProjectValid(IProject project) {
		boolean result;
		
		try {
			result = project.isAccessible() && project.hasNature("org.eclipse.wst.common.modulecore.ModuleCoreNature")
					&& (JavaEEProjectUtilities.getJ2EEProjectType(project).equals("jst.web") || 
					JavaEEProjectUtilities.getJ2EEProjectType(project).equals("jst.ejb") || 
					JavaEEProjectUtilities.getJ2EEProjectType(project).equals("jst.utility"));
		}
		catch (CoreException ce) {
			result = false;
			BatchUIPlugin.logError(ce);
		}
		
		return result;
	}
	
	// Changes to these model properties are validated; the artifact options and their text fields
	// are included along with class name and package.
	protected String[] getValidationPropertyNames() {
		return new String[]{"NewJavaClassDataModel.CLASS_NAME", "NewJavaClassDataModel.JAVA_PACKAGE",
				"NewBatchClassDataModel.ADD_TO_BATCH_XML",
				"NewBatchClassDataModel.BATCH_ID",
				"NewBatchClassDataModel.USE_CDI",
				"NewBatchClassDataModel.CDI_NAME"};
	}
	
	protected boolean showValidationErrorsOnEnter() {
		return true;
	}
	
}
