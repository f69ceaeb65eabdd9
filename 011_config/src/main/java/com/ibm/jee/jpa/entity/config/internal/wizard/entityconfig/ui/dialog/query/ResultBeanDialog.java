/*
 * Shows a dialog where the user picks a Java class, chooses one of its constructors that take
 * arguments, and maps each constructor parameter to an attribute of the given entity. Typing a
 * class name or browsing resolves an IType, which rebuilds the constructor combo; picking a
 * constructor rebuilds the mapping table. Selecting a table row narrows the combo cell editor to
 * attributes whose simple type matches that parameter. The shared NamedQuerySelectParts is marked
 * as a BEAN query, and its parameter list is kept in step with the table rows. getSelectParts,
 * called after the dialog closes, writes each mapped attribute into the parameter at the same
 * position.
 */
package com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.dialog.query;

import com.ibm.jee.jpa.entity.config.internal.model.JpaAttributeImpl;
import com.ibm.jee.jpa.entity.config.internal.model.JpaEntityImpl;
import com.ibm.jee.jpa.entity.config.internal.nls.Messages;
import com.ibm.jee.jpa.entity.config.internal.util.EntityModificationUtil;
import com.ibm.jee.jpa.entity.config.model.IJpaNamedQuery;
import com.ibm.jee.jpa.entity.config.query.NamedQuerySelectParts;
import com.ibm.jee.jpa.entity.config.util.UIPartsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.Signature;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.SelectionDialog;

public class ResultBeanDialog extends TitleAreaDialog {
	
	
	private static final String EMPTY = ""; //$NON-NLS-1$
	private final JpaEntityImpl entity;
	private final NamedQuerySelectParts selectParts;
	/**
	 * Entity attributes in the entity's own order; getAttributeFromComboText searches this list by
	 * name, and the cell modifier's getValue reports indexes into it.
	 */
	private final List<JpaAttributeImpl> allAttributes;
	
	/**
	 * Type resolved from the bean name text, or null when nothing in the project matches; validate
	 * blocks OK while it is null.
	 */
	private IType javaType;

	private Text beanNameText;
	private Button browseButton;
	private Combo constructorCombo;
	private Table mappingTable;
	private TableViewer mappingViewer;
	private TableColumn constructorColumn;
	private TableColumn attributeColumn;
	private ComboBoxCellEditor cellEditor;
	
	/**
	 * Constructors with at least one parameter, in the same order as the combo items, so a combo
	 * index is also an index here.
	 */
	private List<IMethod> constructorList;
	private IMethod selectedConstructor;
	/**
	 * One row per parameter of the selected constructor, in parameter order; getSelectParts pairs
	 * these with the select parameters by position.
	 */
	private List<MappingInfo> mappingInfos;
	/**
	 * Maps a simple type name such as "String" to sorted "name : type" texts of the attributes of
	 * that type; the ALL_ATTRIBUTES key holds every attribute and is the fallback when a parameter
	 * type has no entry.
	 */
	private HashMap<String,List<String>> attributesByTableMap;
	private static String ALL_ATTRIBUTES = "ALL_ATTRIBUTES"; //$NON-NLS-1$
	

	public ResultBeanDialog(Shell parentShell, JpaEntityImpl entity) {
		super(parentShell);
		this.entity = entity;
		this.allAttributes = entity.getAttributeImpls();
		// The field is not yet assigned when the constructor runs, so the map is always built
		// here.
		if (attributesByTableMap == null) {
			attributesByTableMap = new HashMap<String,List<String>>();
			List<String> allAttributeStrings = new ArrayList<String>();
			attributesByTableMap.put(ALL_ATTRIBUTES, allAttributeStrings);
			for (JpaAttributeImpl attribute : allAttributes) {
				String type = attribute.getAttributeType();
				// Strips the package so keys match Signature.getSignatureSimpleName of a
				// parameter: "java.lang.String" becomes "String", while a primitive such as "int"
				// has no dot and stays as it is.
				if (type.indexOf('.') > 0) {
					type = type.substring(type.lastIndexOf('.') + 1);
				};
				List<String> attributeStrings = attributesByTableMap.get(type);
				if (attributeStrings == null) {
					attributeStrings = new ArrayList<String>();
					attributesByTableMap.put(type, attributeStrings);
				}
				String entry = createComboTextFromAttribute(attribute);
				attributeStrings.add(entry);
				allAttributeStrings.add(entry);
			}
			
			// sort the lists
			for (List<String> l : attributesByTableMap.values()) {
				// Sorting keeps each list in the same order as the cell editor items built from
				// it, which the cell modifier relies on when it turns a combo index back into a
				// text.
				Collections.sort(l);
			}
 		}
		
		this.selectParts = new NamedQuerySelectParts(EMPTY);
		// The select parts start with an empty query string; their parameter list is replaced
		// every time the mapping table is rebuilds.
		selectParts.setQueryType(IJpaNamedQuery.NAMED_QUERY_TYPE.BEAN);

	}

	/**
	 * Builds the combo text, for example "firstName : java.lang.String"; getAttributeFromComboText
	 * reads the name back from the part before the colon.
	 */
	private String createComboTextFromAttribute(JpaAttributeImpl attribute) {
		String name = attribute.getAttributeName();
		String type = attribute.getAttributeType();
		String entry = name + " : " + type; //$NON-NLS-1$
		return entry;
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		
		getShell().setText(Messages._UI_Select_Result_Bean);
		setTitle(Messages._UI_Select_Result_Bean);
		setMessage(Messages._UI_Select_Result_Bean_Message);
		
		// Three-column grid: each row holds a label, a field and a third cell, which is the browse
		// button on the bean row.
		Composite area = UIPartsUtil.createComposite(parent,3,1);
		GridLayout layout = (GridLayout)area.getLayout();
		layout.marginWidth = 5;
		
		UIPartsUtil.createSeparator(area,SWT.HORIZONTAL,3);
		
		// create the Result bean and the browse button
		UIPartsUtil.createLabel(area,Messages._UI_Result_Bean_Class,1);
		beanNameText = UIPartsUtil.createTextField(area,1);
		beanNameText.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				// Runs on every edit, including the setText from the browse handler, so the type
				// is looked up again and the constructor combo rebuilt for each change.
				javaType = getType(entity.getProject(),beanNameText.getText());
				selectParts.setBeanName(beanNameText.getText());
				updateConstructorCombo();
				validate();
			}
		});
		browseButton = UIPartsUtil.createPushButton(area, Messages._UI_Browse, 1, false);
		browseButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent event) {
				SelectionDialog dialog = null;
				try {
					dialog = JavaUI.createTypeDialog(getShell(), null,entity.getProject(),2,false);
					dialog.setTitle(Messages._UI_Select_Result_Bean);
				} catch (JavaModelException e) {
					e.printStackTrace();
				}
				if (dialog != null) {
					int result = dialog.open();
					if (result == Window.OK) {
						// Only the first selected type is used; the setText below also fires the
						// modify listener.
						javaType = (IType) dialog.getResult()[0];
						beanNameText.setText(javaType.getFullyQualifiedName());
						updateConstructorCombo();
						validate();

					}
				}
			}
		});		
		
		//create the constructor selection combobox
		UIPartsUtil.createLabel(area,Messages._UI_Result_Bean_Constructor,1);
		constructorCombo = UIPartsUtil.createCombo(area,SWT.READ_ONLY,1);
		constructorCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				int index = constructorCombo.getSelectionIndex();
				// Combo items and constructorList share one order, so the selection index picks
				// the matching method.
				selectedConstructor = constructorList.get(index);
				updateMappingTable();
			}
		});

		
		
		// Empty label fills the third grid cell of the constructor row so the separator starts on
		// a new row.
		UIPartsUtil.createLabel(area,EMPTY,1);		
		UIPartsUtil.createSeparator(area,SWT.HORIZONTAL,3);
		createTablesComposite(area);
		setInitialState();
		return area;
	}

	private void createTablesComposite(Composite parent) {
		// make the tables composite
		Composite tableComposite = UIPartsUtil.createComposite(parent,1,3);
		

		// create the mapping table
		mappingTable = UIPartsUtil.createTable(tableComposite, SWT.SINGLE, 1, true, true);
		GridData data = (GridData)mappingTable.getLayoutData();
		data.heightHint = 150;
		data.widthHint = 265;
		mappingViewer = new TableViewer(mappingTable);
		
		TableLayout layout = new TableLayout();
 
        // make two columns of equal size
        constructorColumn = new TableColumn(mappingTable, SWT.NONE);
        constructorColumn.setText(Messages.ResultBeanDialog_1);
        layout.addColumnData(new ColumnWeightData(1, true));
        attributeColumn = new TableColumn(mappingTable, SWT.NONE);
        attributeColumn.setText(Messages.ResultBeanDialog_2);
        layout.addColumnData(new ColumnWeightData(1, true));
 
        mappingViewer.setLabelProvider(new ResultBeanLableProvider());
        mappingViewer.setContentProvider(new ResultBeanContentProvider());
        
		// Only the second column has an editor, so only the attribute cell can be changed.
		mappingViewer.setCellEditors(new CellEditor[] { null, getCellEditor() });
		// Property names reach the cell modifier; modify acts only on "Attribute".
		mappingViewer.setColumnProperties(new String[] { "Constructor", "Attribute" }); //$NON-NLS-1$ //$NON-NLS-2$
		mappingViewer	.setCellModifier(new ResultBeanCellModifier());
 
        mappingTable.setLayout(layout);
        mappingTable.layout(true);
        

        
		mappingTable.addSelectionListener(new SelectionAdapter(){

			// Filters the attribute choices before editing: a parameter with signature "QString;"
			// gets simple name "String", so only String attributes are offered.
			public void widgetSelected(SelectionEvent event) {
				StructuredSelection s = (StructuredSelection)mappingViewer.getSelection();
				MappingInfo info = (MappingInfo)s.getFirstElement();
				String type = info.getTypeSig();
				type = Signature.getSignatureSimpleName(type);
				updateComboBoxCellEditorFilter(type);
			}
			
		});
	}
	
	/**
	 * Takes the text before the first colon as the attribute name, trimmed, and returns the first
	 * attribute with that name, or null when the name is empty or unmatched.
	 */
	private JpaAttributeImpl getAttributeFromComboText(String comboText){
		int dividerIndex = comboText.indexOf(':');
		String attributeName = comboText.substring(0,dividerIndex).trim();
		if (!attributeName.isEmpty()){
			for (JpaAttributeImpl attribute : allAttributes){
				if (attributeName.equals(attribute.getAttributeName())) {
					return attribute;
				}
			}
		}
		return null;
	}
	
	/**
	 * Created lazily with no items; the list is filled only when a table row is selected.
	 */
	private ComboBoxCellEditor getCellEditor(){
		if (cellEditor == null){
			cellEditor = new ComboBoxCellEditor(mappingTable, new String[0], SWT.READ_ONLY);
		}
		
		return cellEditor;
	}

	/**
	 * Pairs the n-th select parameter with the n-th mapping row, so both lists must come from the
	 * same updateMappingTable run; names look like the entity's query variable, a dot, and the
	 * attribute name.
	 */
	public NamedQuerySelectParts getSelectParts(){
		// set the param names for the bean parameters
		if (selectParts != null){
			// add the param info
			List<NamedQuerySelectParts.SelectParamType> paramTypes = selectParts.getParameterTypes();
			int count = 0;
			for (NamedQuerySelectParts.SelectParamType paramType : paramTypes){
				String attributeName = EntityModificationUtil.getEntityQueryVariableName(entity.getShortName()) + "." + mappingInfos.get(count).getAttribute().getAttributeName(); //$NON-NLS-1$
				paramType.attributeName = attributeName;
				count++;
			}	
			return selectParts;
		}
		return null;
	}
	

	/**
	 * Returns null when the project has no such type or the lookup throws, which validate then
	 * reports as an invalid class.
	 */
	private IType getType(IProject project,String fullyQualifiedName) {
		IType result = null;
		IJavaProject jProj = JavaCore.create(project);
		try {
			result = jProj.findType(fullyQualifiedName);
		} catch (JavaModelException e) {
		}
		return result;
	}
	
	private void setInitialState() {
				
	}
	
	/**
	 * Falls back to every attribute when no attribute has the requested simple type, so the editor
	 * is never left without items.
	 */
	private void updateComboBoxCellEditorFilter(String filterType){
		List<String> attributes = attributesByTableMap.get(filterType);
		if (attributes == null) {
			attributes = attributesByTableMap.get(ALL_ATTRIBUTES);
		}
		getCellEditor().setItems(attributes.toArray(new String[attributes.size()]));
	}
	
	private void updateConstructorCombo(){
		constructorList = new ArrayList<IMethod>();
		if (javaType != null){
			try {
				IMethod[] methods = javaType.getMethods();
				for (int i = 0; i < methods.length; i++) {
					// make sure we only add constructors with parms. not the empty constructor
					if (methods[i].isConstructor() && methods[i].getNumberOfParameters() > 0){
						constructorList.add(methods[i]);
					}
				}
				
				String[] constructorNames = new String[constructorList.size()];
				int count = 0;
				for (IMethod method : constructorList){
					String constructorName = method.getElementName() + "("; //$NON-NLS-1$
					int numParms = method.getNumberOfParameters();
					String[] paramNames = method.getParameterNames();
					String[] paramTypes = method.getParameterTypes();
					for (int i = 0; i < numParms; i++) {
						// Builds a label such as "Person(String name, int age)" from simple type
						// names and parameter names.
						constructorName += Signature.getSignatureSimpleName(paramTypes[i]);
						constructorName += " " +paramNames[i];			 //$NON-NLS-1$
						if (i != numParms -1){
							constructorName += ", "; //$NON-NLS-1$
						}
					}
					constructorNames[count] = constructorName + ")"; //$NON-NLS-1$
					count++;
				}
				constructorCombo.setItems(constructorNames);
				// The first constructor is preselected so the table is filled at once; with an
				// empty list nothing is selected and the table is cleared.
				constructorCombo.select(0);
				selectedConstructor = constructorList.isEmpty() ? null : constructorList.get(0);
				updateMappingTable();
			} catch (JavaModelException e) {
				e.printStackTrace();
			}
		} else {
			constructorCombo.setItems(new String[0]);
			selectedConstructor = null;
			updateMappingTable();
		}
	}
	
	private void updateMappingTable() {
		// Rebuilds every row with no attribute, so changing the class or constructor throws away
		// earlier mappings and validate disables OK until each row is mapped again.
		mappingInfos = new ArrayList<MappingInfo>();
		List<NamedQuerySelectParts.SelectParamType> paramTypesList = new ArrayList<NamedQuerySelectParts.SelectParamType>();
		if (this.selectedConstructor != null) {
			try {
				int numParams = selectedConstructor.getNumberOfParameters();
				String[] paramNames = selectedConstructor.getParameterNames();
				String[] paramTypes = selectedConstructor.getParameterTypes();
				for (int i = 0; i < numParams; i++) {
					mappingInfos.add(new MappingInfo(paramNames[i],null,paramTypes[i]));
					// One placeholder parameter per row, kept in the same order so getSelectParts
					// can later fill in attribute names by index.
					paramTypesList.add(selectParts.new SelectParamType(null, null, null, IJpaNamedQuery.NAMED_QUERY_PARAM_TYPE.PARAM));
				}
			} catch (JavaModelException e) {
				e.printStackTrace();
			}
		} 			

		mappingViewer.setInput(mappingInfos);
		mappingViewer.refresh();
		selectParts.setParameterTypes(paramTypesList);
		validate();
		
	}
	
	/**
	 * Before the button bar exists getButton returns null and nothing is checked. Checks run in
	 * order: resolved type, then available constructors, then a mapping for every row; when
	 * several rows are unmapped, the message names the last one.
	 */
	private void validate(){
		if (getButton(IDialogConstants.OK_ID) != null){
			if (javaType == null) {
				setErrorMessage(NLS.bind(Messages._UI_Not_Valid_Class, beanNameText.getText()));
				getButton(IDialogConstants.OK_ID).setEnabled(false);
			} else if (constructorList == null || constructorList.size() == 0){
				setErrorMessage(NLS.bind(Messages._UI_Not_Valid_Constructor,beanNameText.getText()));
				getButton(IDialogConstants.OK_ID).setEnabled(false);
			} else {
				boolean isMappingOK = true;
				for (MappingInfo mapping : mappingInfos ){
					if (mapping.getAttribute() == null){
						setErrorMessage(NLS.bind(Messages.ResultBeanDialog_8,mapping.getConstructor()));
						getButton(IDialogConstants.OK_ID).setEnabled(false);
						isMappingOK = false;
					}
				}
				if (isMappingOK){
					getButton(IDialogConstants.OK_ID).setEnabled(true);
					setErrorMessage(null);
					setMessage(Messages._UI_Select_Result_Bean_Message);
				}
			}
		}
	}
	
	private class ResultBeanContentProvider implements IStructuredContentProvider {

		public void dispose() {

		}

		/**
		 * The viewer input is the mappingInfos list; a null input yields an empty table.
		 */
		public Object[] getElements(Object input) {
			if (input != null){
				List<MappingInfo> mappingInfoInput = (List<MappingInfo>)input;
				return mappingInfoInput.toArray();
			} else {
				return new MappingInfo[0];
			}
		}

		public void inputChanged(Viewer arg0, Object arg1, Object arg2) {

		}

	}
	
	private class ResultBeanCellModifier implements ICellModifier {

		public boolean canModify(Object element, String property) {
			if (property.equals(Messages.ResultBeanDialog_9)) {
				return true;
			} else {
				return true;
			}
		}

		public Object getValue(Object element, String property) {
			if (property.equals(Messages.ResultBeanDialog_10)) {
				MappingInfo mapping = (MappingInfo)element;
				if (mapping.getAttribute() != null){
					return Integer.valueOf(allAttributes.indexOf(mapping.getAttribute()));
				}
			} 
			return Integer.valueOf(-1);
		}

		/**
		 * The value is an index into the items the editor showed, which came from the list for
		 * this parameter's simple type (or all attributes), so the same list is looked up again to
		 * read the chosen text; a negative index leaves the mapping unchanged.
		 */
		public void modify(Object element, String property, Object value) {
			TableItem item = (TableItem)element;
			MappingInfo mapping = (MappingInfo)item.getData();
			Integer val = (Integer) value;
			
			if (property.equals("Attribute")) { //$NON-NLS-1$
				String type = mapping.getTypeSig();
				type = Signature.getSignatureSimpleName(type);
				List<String> typeList = attributesByTableMap.get(type);
				if (typeList == null) {
					typeList = attributesByTableMap.get(ALL_ATTRIBUTES);
				}
				if (val >= 0 && typeList != null){
					String selectedAttributeString = typeList.get(val);
					JpaAttributeImpl selectedAttribute = getAttributeFromComboText(selectedAttributeString);
					mapping.setAttribute(selectedAttribute);
				}

			} 
			mappingViewer.refresh();
			validate();
		}


	}
	
	private class ResultBeanLableProvider extends LabelProvider implements ITableLabelProvider {

		/**
		 * Shows the info icon only in the attribute column of rows that are not mapped yet.
		 */
		public Image getColumnImage(Object element, int columnIndex) {
			Image ret=PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_INFO_TSK);
			if (columnIndex == 1 && element instanceof MappingInfo && ((MappingInfo)element).getAttribute() == null) {
				return ret;
			} else {
				return null;
			}
		}

		public String getColumnText(Object element, int columnIndex) {
			if (element instanceof MappingInfo) {
				MappingInfo mapping = (MappingInfo)element;
				if (columnIndex == 0){
					// Shows the parameter name and its simple type, for example "age : int".
					return mapping.getConstructor() + " : " + Signature.getSignatureSimpleName(mapping.getTypeSig()); //$NON-NLS-1$
				} else if (columnIndex == 1){
					if (mapping.getAttribute() != null){
						return mapping.getAttribute().getAttributeName() + " : " + mapping.getAttribute().getAttributeType(); //$NON-NLS-1$
					} else {
						return Messages.ResultBeanDialog_13;
					}
				}
			}
			return null;
		}

	}
	
	/**
	 * Holds one table row: constructor stores the parameter name, typeSig its JDT type signature,
	 * and attribute the chosen entity attribute, which is null until the user picks one.
	 */
	private class MappingInfo {
		private JpaAttributeImpl attribute;
		private final String constructor;
		private final String typeSig;
		
		
		public MappingInfo(String constructor,JpaAttributeImpl attriubte,String typeSig){
			this.constructor = constructor;
			this.attribute = attriubte;
			this.typeSig = typeSig;
		}


		public JpaAttributeImpl getAttribute() {
			return attribute;
		}


		public String getConstructor() {
			return constructor;
		}

		public String getTypeSig() {
			return typeSig;
		}


		public void setAttribute(JpaAttributeImpl attribute) {
			this.attribute = attribute;
		}
		
		
	}
	

}
