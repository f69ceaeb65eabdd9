/*
 * Extends the JDT filtered type dialog with a second page that lists references from the project's
 * batch.xml, and with a panel that offers a class's CDI name instead of its class name. Two radio
 * buttons switch a page book between the type search and the reference tree. selectedControl
 * records the visible page, and computeResult, updateOKButton and okPressed all branch on it. The
 * result is a one-element array of strings (class name, CDI name or reference id), or null. It is
 * kept in localResult and returned by the overridden getResult.
 */
package com.ibm.jee.batch.ui.dialogs;

import com.ibm.jee.batch.core.IBatchConstants;
import com.ibm.jee.batch.core.internal.StringUtils;
import com.ibm.jee.batch.internal.operations.batch.xml.BatchXmlParser;
import com.ibm.jee.batch.internal.operations.batch.xml.Reference;
import com.ibm.jee.batch.ui.BatchUIPlugin;
import com.ibm.jee.batch.ui.Messages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IAnnotation;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMemberValuePair;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.search.IJavaSearchConstants;
import org.eclipse.jdt.core.search.IJavaSearchScope;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.core.search.TypeNameMatch;
import org.eclipse.jdt.internal.ui.dialogs.FilteredTypesSelectionDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.part.PageBook;
import org.xml.sax.SAXException;

public class BrowseBatchClassDialog extends FilteredTypesSelectionDialog implements SelectionListener {

	/**
	 * Replaces the superclass result: computeResult fills it with strings instead of IType
	 * objects.
	 */
	private Object[] localResult;
	
	private IJavaSearchScope javaSearchScope;
	private IFile batchXmlFile;
	private IBatchConstants.BatchClasses[] batchClasses;
	/**
	 * Mirrors the CDI checkbox; it is reset to false whenever the selected type has no CDI name.
	 */
	private boolean useCDIForSelectedClass;
	
	private Composite pageBookContainerComposite;
	
	private Button browseClassesChkButton;
	private Button browseBatchXmlChkButton;
	private PageBook pageBook;
	private Control browseClassesControl;
	private Control browseBatchXmlReferencesControl;
	/**
	 * The page currently shown, compared by identity against the two page controls.
	 */
	private Control selectedControl;
	private TreeViewer batchReferencesTable;
	private Button chkUseCDIName;
	private Label lblUseCDIName;
	private Text txtCDIName;
	
	/**
	 * Sets up a single-selection search for classes within scope and hides JDK and batch API types
	 * through PackageViewerFilter.
	 */
	public BrowseBatchClassDialog(Shell parent, IRunnableContext context, IJavaSearchScope scope, IBatchConstants.BatchClasses[] batchClasses, IFile batchXmlFile) {
		super(parent, false, context, scope, IJavaSearchConstants.CLASS);
		this.batchClasses = batchClasses;
		this.batchXmlFile = batchXmlFile;
		this.javaSearchScope = scope;
		setTitle(Messages.BrowseBatchClassDialog_Title);
		
		addListFilter(new PackageViewerFilter( ));
		
	}
	
	@Override
	@SuppressWarnings( "restriction" )
	protected Control createDialogArea(Composite parent) {
		// The container has two columns, so the radio buttons sit side by side above the page
		// book, which spans both columns.
		pageBookContainerComposite = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout(2, false);
		gl.marginHeight = 0;
		pageBookContainerComposite.setLayout(gl);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.verticalAlignment = SWT.FILL;
		gd.grabExcessVerticalSpace = true;
		gd.horizontalAlignment = SWT.FILL;
		gd.grabExcessHorizontalSpace = true;
		pageBookContainerComposite.setLayoutData(gd);
		browseClassesChkButton = new Button(pageBookContainerComposite, SWT.RADIO);
		browseClassesChkButton.setText(Messages.BrowseBatchClassDialog_SearchForClasses);
		gd = new GridData();
		gd.horizontalIndent = 10;
		gd.verticalIndent = 20;
		browseClassesChkButton.setLayoutData(gd);
		browseClassesChkButton.setSelection(true);
		browseClassesChkButton.addSelectionListener(this);
		browseBatchXmlChkButton = new Button(pageBookContainerComposite, SWT.RADIO);
		browseBatchXmlChkButton.setText(Messages.BrowseBatchClassDialog_BrowseBatchXML);
		gd = new GridData();
		gd.horizontalIndent = 10;
		gd.verticalIndent = 20;
		browseBatchXmlChkButton.setLayoutData(gd);
		browseBatchXmlChkButton.addSelectionListener(this);
		// Without a batch.xml file the reference page is never built, so its radio button stays
		// disabled.
		browseBatchXmlChkButton.setEnabled(batchXmlFile!=null);
		pageBook = new PageBook(pageBookContainerComposite, SWT.NONE);
		gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan = 2;
		pageBook.setLayoutData(gd);
		// The superclass dialog area, with its filter text and type list, becomes the first page
		// of the page book.
		browseClassesControl = getBrowseClassesControl(pageBook);
		gd = new GridData(GridData.FILL_BOTH);
		browseClassesControl.setLayoutData(gd);
		if (batchXmlFile!=null){
			browseBatchXmlReferencesControl = getBatchXmlReferencesControl(pageBook);
			gd = new GridData(GridData.FILL_BOTH);
			browseBatchXmlReferencesControl.setLayoutData(gd);
		}
		// The class search page is shown first, to match the preselected radio button.
		pageBook.showPage(browseClassesControl);
		selectedControl = browseClassesControl;
		return parent;
	}
	
	protected Control createExtendedContentArea(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout(3, false);
		composite.setLayout(gl);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
        chkUseCDIName = new Button(composite, SWT.CHECK);
        chkUseCDIName.addSelectionListener(new SelectionAdapter() {
        	@Override
        	public void widgetSelected(SelectionEvent e) {
        		Button btn = (Button)e.getSource();
        		// computeResult reads this flag when the user confirms.
        		useCDIForSelectedClass = btn.getSelection();
        	}
        	
        });
        chkUseCDIName.setEnabled(false);
        
		lblUseCDIName = new Label(composite, SWT.NONE);
		lblUseCDIName.setText(Messages.BrowseBatchClassDialog_UseCDIName);
		
		lblUseCDIName.setEnabled(false);
		
		txtCDIName = new Text(composite, SWT.READ_ONLY);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		txtCDIName.setLayoutData(gridData);
		txtCDIName.setEnabled(false);
		
		return composite;
	}
	
	@SuppressWarnings("restriction")
	private Control getBatchXmlReferencesControl(Composite parent) {
		Composite referencesComposite = new Composite(parent, SWT.NONE);
		Layout layout = new GridLayout();
		((GridLayout)layout).marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
		((GridLayout)layout).marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
		((GridLayout)layout).verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
		((GridLayout)layout).horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
		referencesComposite.setLayout(layout);
		GridData gd = new GridData(GridData.FILL_BOTH);
		referencesComposite.setLayoutData(gd);
		referencesComposite.setFont(parent.getFont());
		Label lblDescription = new Label(referencesComposite, SWT.NONE);
		lblDescription.setText(Messages.BrowseBatchClassDialog_BatchXMLTableCaption);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		lblDescription.setLayoutData(gd);
		BatchXmlParser parser = new BatchXmlParser(batchXmlFile);
		boolean parsedOK = true;
		try {
			parser.parse();
		} 
		catch (SAXException e1) {
			BatchUIPlugin.logError(e1);
			parsedOK = false;
		} catch (IOException e1) {
			BatchUIPlugin.logError(e1);
			parsedOK = false;
		} catch (ParserConfigurationException e1) {
			BatchUIPlugin.logError(e1);
			parsedOK = false;
		}
		List<Reference> references = null;
		if (!parsedOK){
			references = new ArrayList<Reference>();
		} 
		else {
			references = parser.getReferences();
		}
		int style =  SWT.BORDER | SWT.SINGLE;
		Tree tree = new Tree(referencesComposite, style);
		batchReferencesTable = new TreeViewer(tree);
		gd = new GridData(GridData.FILL_BOTH);
		tree.setLayoutData(gd);
		TableLayout tableLayout = new TableLayout();
		// Column weights of 100 and 200 give the id column one third and the class column two
		// thirds of the tree width.
		tableLayout.addColumnData(new ColumnWeightData(100, true));
		tableLayout.addColumnData(new ColumnWeightData(200, true));
		tree.setLayout(tableLayout);
		tree.setHeaderVisible(true);
		tree.setLinesVisible(true);
		TreeColumn idColumn = new TreeColumn(tree, SWT.NONE, 0);
		idColumn.setText(Messages.BrowseBatchClassDialog_BatchXMLTableColumnId);
		idColumn.setResizable(true);
		TreeColumn classColumn = new TreeColumn(tree, SWT.NONE, 1);
		classColumn.setText(Messages.BrowseBatchClassDialog_BatchXMLTableColumnClass);
		classColumn.setResizable(true);
		tableLayout.layout(tree, true);
		BatchReferencesContentProvider provider = new BatchReferencesContentProvider();
		batchReferencesTable.setContentProvider(provider);
		batchReferencesTable.setLabelProvider(provider);

		IProject project = batchXmlFile.getProject();
		IJavaProject javaProject = JavaCore.create(project);
		batchReferencesTable.addFilter(new BatchClassesViewerFilter(javaProject, batchClasses));
  
		// Each change in the tree selection re-evaluates the OK button, which stays disabled while
		// nothing is selected.
		batchReferencesTable.addSelectionChangedListener(new ISelectionChangedListener(){

			public void selectionChanged(SelectionChangedEvent event) {
				updateOKButton();
			}});
		
		// The input is set last, after the providers and filter are in place, so the first render
		// uses them.
		batchReferencesTable.setInput(references);
		
		return referencesComposite;
	}
	
	/**
	 * Places the inherited type search inside the given page-book parent.
	 */
	private Control getBrowseClassesControl(Composite parent){
		return super.createDialogArea(parent);	
	}


	/**
	 * Runs the superclass computation first so that super.getResult holds the chosen IType, then
	 * turns the choice into a string for the visible page. On the class page the result is the CDI
	 * name when the checkbox is ticked, otherwise the fully qualified name. On the reference page
	 * it is the selected reference's id, and any other page yields an empty array.
	 */
	protected void computeResult() {
		super.computeResult();
		if (selectedControl == browseClassesControl){
			Object[] result = super.getResult();
			// With no type selected, the null is passed on so the caller sees no result.
			if (result == null){
				localResult = result;
			}
			else {
				String[] sResult = new String[1];
				IType selection = (IType)result[0];
				if (isUseCDIForSelectedClass()){
					sResult[0] = getCDIName(selection);
				}
				else {
					sResult[0] = selection.getFullyQualifiedName();
				}
				
				localResult = sResult;
			}
		}
		else if (selectedControl == browseBatchXmlReferencesControl) {
			// This page returns the reference's id, not its class.
			Object[] result = new Object[1];
			ISelection sel = batchReferencesTable.getSelection();
			IStructuredSelection sSel = (StructuredSelection)sel;
			Reference ref = (Reference)sSel.getFirstElement();
			result[0] = ref.getId();
			localResult = result;
		}
		else {
			localResult = new Object[0];
		}
	}

	/**
	 * Overrides the superclass getter so callers receive the strings built by computeResult. It is
	 * null before computeResult runs or when nothing was chosen.
	 */
	public Object[] getResult() {
		return localResult;
	}
	
	private boolean isUseCDIForSelectedClass(){
		return useCDIForSelectedClass;
	}

	/**
	 * Besides the default handling, refreshes the CDI panel for each newly highlighted type; a
	 * null CDI name disables the panel.
	 */
	@Override
	protected void handleSelected(StructuredSelection selection) {
		super.handleSelected(selection);
		Object element = selection.getFirstElement();
		if (element instanceof TypeNameMatch) {
			TypeNameMatch tnm = (TypeNameMatch)element;
			IType tElement = tnm.getType();
			String cdiName = getCDIName(tElement);
			updateCDIPanelForSelection(tElement, cdiName, (cdiName!=null));
		}	
		
	}

	/**
	 * When the type has no CDI name, the text is cleared, the checkbox is unticked and the flag is
	 * reset, so a choice made for an earlier type cannot carry over. When a name exists, the
	 * checkbox keeps its previous state.
	 */
	private void updateCDIPanelForSelection(IType tElement, String cdiName,
			boolean cdiEnabled) {
		chkUseCDIName.setEnabled(cdiEnabled);
		lblUseCDIName.setEnabled(cdiEnabled);
		txtCDIName.setEnabled(cdiEnabled);
		if (cdiEnabled){
			txtCDIName.setText(cdiName);
		}
		else {
			txtCDIName.setText(""); //$NON-NLS-1$
			chkUseCDIName.setSelection(false);
			useCDIForSelectedClass = false;
		}
	}

	private String getCDIName(IType type) {
		try {
			IAnnotation[] annotations = type.getAnnotations();
			IAnnotation namedAnnotation = null;
			for (IAnnotation annotation:annotations){
				// Matches when the annotation's element name is a suffix of javax.inject.Named, so
				// both the simple Named and the qualified form count; if several match, the last
				// one wins.
				if ("javax.inject.Named".endsWith(annotation.getElementName())){ //$NON-NLS-1$
					namedAnnotation = annotation;
				}
			}
			if (namedAnnotation == null){
				return null;
			}
			IMemberValuePair[] mvps = namedAnnotation.getMemberValuePairs();
			String cdiName = null;
			// if it's just @Named() get the name from the Java class
			if (mvps.length==0){
				cdiName = StringUtils.makeFirstLetterLowerCase(type.getElementName());
			}
			else {
				// Otherwise the first member value is used; for example, @Named("reader") gives
				// reader.
				cdiName = (String)mvps[0].getValue();
			}
			return cdiName;
		} 
		catch (JavaModelException e) {
			BatchUIPlugin.logError(e);
			return null;
		}
	}

	/**
	 * Enables OK on the class page when the type list has a selection, and on the reference page
	 * when the tree has one.
	 */
	private void updateOKButton(){
		Button okButton = getOkButton();
		if (selectedControl == browseClassesControl){
			okButton.setEnabled(getSelectedItems().size()>0);
		}
		else if (selectedControl == browseBatchXmlReferencesControl){
			okButton.setEnabled(validateSelectionInBatchXML().isOK());
		}
		
	}
	
	/**
	 * Resolves each batch interface in the project and returns a scope over its hierarchy. One
	 * interface gets a plain hierarchy scope, and several get a MultipleTypeHierarchyScope.
	 * Interfaces not found are skipped. Null is returned when none resolve or a model lookup
	 * fails, and callers must handle that.
	 */
	public static IJavaSearchScope buildSearchScope(IBatchConstants.BatchClasses[] batchClasses, IProject project){
		IJavaProject jProject = JavaCore.create(project);
		List<IType> types = new ArrayList<IType>();
		try {
			for(IBatchConstants.BatchClasses batchClassToSearch : batchClasses){
				IType type = jProject.findType(batchClassToSearch.getBatchInterface());
				if (type != null) {
					types.add(type);
				}
			}
			IType[] typesArray = types.toArray(new IType[types.size()]);
			if (typesArray.length==0){
				return null;
			}
			IJavaSearchScope scope = null;
			if (typesArray.length==1){
				scope = SearchEngine.createHierarchyScope(typesArray[0]);
			}
			else {
				scope = new MultipleTypeHierarchyScope(typesArray);
			}
			return scope;
		} catch (JavaModelException e) {
			BatchUIPlugin.logError(e);
		}
		return null;
	}

	public void widgetDefaultSelected(SelectionEvent event) {
		// not needed
	}
	
	private class PackageViewerFilter extends ViewerFilter {
		// hides the types that belong to the filtered packages
		
		private final String[] filteredPackages = new String[] {"java.lang", "javax.batch.api"};
		
		/**
		 * Hides types whose package name starts with java.lang or javax.batch.api; the prefix test
		 * also hides subpackages such as javax.batch.api.chunk.
		 */
		public boolean select(Viewer viewer, Object parent, Object element) {
			boolean result = true;
			// if do we want to filter out?
			if (element instanceof TypeNameMatch){
				TypeNameMatch tnm = (TypeNameMatch)element;
				IType tElement = tnm.getType();
				IPackageFragment pf = tElement.getPackageFragment();
				for (String filteredPackage : filteredPackages){
					if (pf.getElementName().startsWith(filteredPackage)){
						result = false;
					}
				}
			}
			return result;
		}
	}

	private class BatchClassesViewerFilter extends ViewerFilter {

		private List<IType> types = new ArrayList<IType>();
		private IJavaProject javaProject;
		
		/**
		 * Resolves each batch interface up front; unresolvable ones are skipped and lookup
		 * failures are logged.
		 */
		BatchClassesViewerFilter(IJavaProject javaProject, IBatchConstants.BatchClasses[] classes){
			this.javaProject = javaProject;
			for(IBatchConstants.BatchClasses batchClass : classes){
				try {
					IType type = javaProject.findType(batchClass.getBatchInterface());
					if (type!=null){
						types.add(type);
					}
					
				} catch (JavaModelException e) {
					BatchUIPlugin.logError(e);
				}
			}
		}			

		
		public boolean select(Viewer viewer, Object parent, Object element) {
			return true;
		}
		
	}

	/**
	 * Radio buttons send events to both the deselected and the newly selected button, so only the
	 * one now selected switches the page. selectedControl must change together with the page,
	 * because the result and the OK state depend on it.
	 */
	public void widgetSelected(SelectionEvent event) {
		if (event.getSource().equals(browseBatchXmlChkButton) && browseBatchXmlChkButton.getSelection()){
			pageBook.showPage(browseBatchXmlReferencesControl);
			selectedControl = browseBatchXmlReferencesControl;
			updateOKButton();
		}
		else if (event.getSource().equals(browseClassesChkButton) && browseClassesChkButton.getSelection()){
			pageBook.showPage(browseClassesControl);
			selectedControl = browseClassesControl;
			updateOKButton();
		}
	}
	
	@Override
	protected void okPressed() {
		// On the reference page, the status is refreshed from the tree selection before the
		// superclass handles OK.
		if (selectedControl == browseBatchXmlReferencesControl){
			updateStatus(validateSelectionInBatchXML()); 
		}
		super.okPressed();
	}
	
	/**
	 * An empty tree selection gives an error status with an empty message; any selection gives OK.
	 */
	protected IStatus validateSelectionInBatchXML(){
		if (batchReferencesTable.getSelection().isEmpty()){
			return new Status(IStatus.ERROR, "com.ibm.jee.batch.core", IStatus.ERROR, "", null); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return Status.OK_STATUS;
	}


}
