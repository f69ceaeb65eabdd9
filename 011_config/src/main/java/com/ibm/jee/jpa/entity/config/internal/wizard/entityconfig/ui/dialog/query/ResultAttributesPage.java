/*
 * Builds the SWT panel where a JPA named query's select clause is chosen, either as a checked,
 * reorderable list of the entity's attributes or as an existing bean picked in a dialog.
 * getContents creates the widgets and then calls setInitialState, which reads the query's select
 * parts to pick a radio button and to order and check the rows. Check changes, select/deselect
 * all, up/down moves and radio switches all go through handleQueryUpdate. It writes parameter
 * types back into the select parts, rebuilds the query text and notifies the listener.
 * allAttributes is the viewer's input and is reordered in place, so its order is the table's row
 * order.
 */
package com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.dialog.query;

import com.ibm.jee.jpa.entity.config.internal.model.JpaAttributeImpl;
import com.ibm.jee.jpa.entity.config.internal.model.JpaEntityImpl;
import com.ibm.jee.jpa.entity.config.internal.model.JpaNamedQueryImpl;
import com.ibm.jee.jpa.entity.config.internal.nls.Messages;
import com.ibm.jee.jpa.entity.config.internal.util.EntityModificationUtil;
import com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.provider.AttributeContentProvider;
import com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.provider.AttributeLabelProvider;
import com.ibm.jee.jpa.entity.config.model.IJpaNamedQuery;
import com.ibm.jee.jpa.entity.config.query.NamedQuerySelectParts;
import com.ibm.jee.jpa.entity.config.query.NamedQuerySelectParts.SelectParamType;
import com.ibm.jee.jpa.entity.config.util.JpaEntityConfigImageUtil;
import com.ibm.jee.jpa.entity.config.util.UIPartsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class ResultAttributesPage {
	/**
	 * Text for spacer labels and for the icon-only up/down buttons.
	 */
	private final static String EMPTY = "";
		
	private final Composite parent;
	private final JpaEntityImpl fEntity;
	private final JpaNamedQueryImpl fNamedQuery;
	/**
	 * Sorted once in the constructor, then reordered in place by setInitialState and by up/down
	 * moves; the viewer shows it in this order.
	 */
	private final List<JpaAttributeImpl> allAttributes; 
	/**
	 * Replaced on every table selection change; null until the first selection event, and the
	 * up/down buttons move these elements.
	 */
	private List<JpaAttributeImpl> selectedAttributes; 
	
	private Button attributeButton;
	private Button beanButton;
	private CheckboxTableViewer viewer;
	private Table table;
	private Button selectAllButton;
	private Button deSelectAllButton;
	private Button upButton;
	private Button downButton;
	
	private Button browseButton;
	
	/**
	 * Told after the query value has been rebuilt, so it sees the new text.
	 */
	private final IQueryChangedListener queryChangedListener;
	
	public ResultAttributesPage(Composite parent, JpaEntityImpl entity, JpaNamedQueryImpl namedQuery, IQueryChangedListener queryChangedListener) {
		this.parent = parent;
		this.fNamedQuery = namedQuery;
		this.fEntity = entity;
		this.queryChangedListener = queryChangedListener;
		
		// Uses JpaAttributeImpl's natural ordering; this is the row order until a PARAM query or a
		// move changes it.
		allAttributes = fEntity.getAttributeImpls();
		Collections.sort(allAttributes);	
	}
	
	/**
	 * Lays out the table spanning two columns with the up/down column beside it, and the
	 * select/deselect-all buttons in the next row of the three-column grid.
	 */
	private Composite createAttributeComposite(Composite area) {
		Composite attributeComposite = UIPartsUtil.createComposite(area, 3, 3);
		GridData data = (GridData)attributeComposite.getLayoutData();
		data.horizontalIndent = 15;
		
		// SWT.CHECK gives each row a checkbox that drives the query, and SWT.MULTI lets several
		// rows be selected and moved together.
		table = UIPartsUtil.createTable(attributeComposite, SWT.CHECK | SWT.MULTI, 2, true, true);
		data = (GridData)table.getLayoutData();
		data.heightHint = 200;	
		
		TableLayout layout = new TableLayout();

		TableColumn column = new TableColumn(table, SWT.NONE);
		column.setText(Messages._UI_Column);
		// Weights 5 and 3 share the table width between the attribute column and the type column.
		layout.addColumnData(new ColumnWeightData(5, true));
		
		TableColumn column2 = new TableColumn(table, SWT.NONE);
		column2.setText(Messages._UI_Type);
		layout.addColumnData(new ColumnWeightData(3, true));

		viewer = new CheckboxTableViewer(table);
		viewer.setLabelProvider(new AttributeLabelProvider());
		viewer.setContentProvider(new AttributeContentProvider());
		
		viewer.addCheckStateListener(new ICheckStateListener() {
			@Override
			public void checkStateChanged(CheckStateChangedEvent event) {
				// Update the query, and notify parent page that the Entity selection has changed.
				handleQueryUpdate();
			}
		});
		
		// Selection and checking are separate: selection only decides whether the up/down buttons
		// apply.
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection selection = (IStructuredSelection)event.getSelection();
				selectedAttributes = selection.toList();
				int itemCount = table.getItemCount();
				if (itemCount > 1 && selectedAttributes != null && selectedAttributes.size() > 0) {
					// Compares by identity: up is disabled when the first selected element is the
					// top row, and down when the last selected element is the bottom row. Example:
					// with 4 rows and rows 1 and 3 selected, up is enabled and down is disabled.
					upButton.setEnabled(allAttributes.get(0)!= selectedAttributes.get(0));
					downButton.setEnabled(allAttributes.get(itemCount - 1)!= selectedAttributes.get(selectedAttributes.size()-1));
				} else {
					upButton.setEnabled(false);
					downButton.setEnabled(false);
				}
			}
		});
		
		table.setLayout(layout);
		table.layout(true); 
		
		createUpDownButtons(attributeComposite);
		
		createButtonsComposite(attributeComposite);		
		return attributeComposite;
	}
	
	/**
	 * Adds the bean radio, the browse button and a filling spacer as one row of the parent's three
	 * columns.
	 */
	private Composite createBeanComposite(Composite area) {
		beanButton = UIPartsUtil.createRadioButton(area, Messages._UI_Select_Existing_Bean, 1, false);
		beanButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// SWT radio buttons also fire when they are deselected; this return ignores that
				// event, so only the newly chosen mode updates the query.
				if (!beanButton.getSelection()) {
					return;
				}
				handleBeanButtonSelected();				
				// Update the query, and notify parent page that the Entity selection has changed.
				handleQueryUpdate();
			} 
		});
		
		browseButton = UIPartsUtil.createPushButton(area, Messages._UI_Select_Bean_Button, 1, false);		
		browseButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The select parts are replaced wholesale from the dialog's result, and the table
				// is not consulted here.
				ResultBeanDialog dialog = new ResultBeanDialog(parent.getShell(), fEntity);
				// Open the dialog.
				if (dialog.open() == Dialog.OK) {
					NamedQuerySelectParts selectParts = dialog.getSelectParts();
					fNamedQuery.setSelectParts(selectParts);
					fNamedQuery.rebuildQueryValueFromParts();
					
					queryChangedListener.queryChanged();
				}
			}
		});	
		
		// Takes the third column so that the row stretches to the full width.
		Label spacer = UIPartsUtil.createLabel(area, EMPTY, 1);
		GridData data = new GridData();
		data.grabExcessHorizontalSpace = true;
		data.horizontalAlignment = GridData.FILL;
		spacer.setLayoutData(data);
		
		return area;
	}
	
	private Composite createButtonsComposite(Composite area) {
		Composite buttonComposite = UIPartsUtil.createComposite(area, 2, 3);
		((GridLayout)buttonComposite.getLayout()).marginWidth = 0;
		((GridLayout)buttonComposite.getLayout()).marginHeight = 0;

		selectAllButton = UIPartsUtil.createPushButton(buttonComposite, Messages._UI_Select_All, 1, false);
		selectAllButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {				
				// Changing checks in code does not notify the check-state listener, so the query
				// update is called directly.
				viewer.setAllChecked(true);
				
				// Update the query, and notify parent page that the Entity selection has changed.
				handleQueryUpdate();
			}
		});
		// Gives the first button keyboard focus when the page opens.
		selectAllButton.setFocus();
		deSelectAllButton = UIPartsUtil.createPushButton(buttonComposite, Messages._UI_Deselect_All, 1, false);
		deSelectAllButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				viewer.setAllChecked(false);	
				// Update the query, and notify parent page that the Entity selection has changed.
				handleQueryUpdate();
			}
		});
		
		return buttonComposite;
	}
	
	/**
	 * Builds a single-column stack of icon buttons that is centred vertically beside the table.
	 */
	private Composite createUpDownButtons(Composite area) {
		Composite updownComposite = UIPartsUtil.createComposite(area, 1, 1);
		((GridLayout)updownComposite.getLayout()).marginWidth = 0;
		((GridLayout)updownComposite.getLayout()).marginHeight = 0;
		GridData data = (GridData)updownComposite.getLayoutData();
		data.grabExcessHorizontalSpace = false;
		data.verticalAlignment = SWT.CENTER;

		upButton = UIPartsUtil.createPushButton(updownComposite, EMPTY, 1, false);		
		upButton.setImage(JpaEntityConfigImageUtil.getUpArrowSize16Image());
		upButton.setToolTipText(Messages._UI_Up);
		upButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				handleUpDownButton(true);
			} 
		});
		
		downButton = UIPartsUtil.createPushButton(updownComposite, EMPTY, 1, false);		
		downButton.setImage(JpaEntityConfigImageUtil.getDownArrowSize16Image());
		downButton.setToolTipText(Messages._UI_Down);
		downButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				handleUpDownButton(false);
			} 
		});		
		
		return updownComposite;
	}

	/**
	 * Widgets must exist before setInitialState runs. The attribute radio is created selected, but
	 * setInitialState resets both radios from the query.
	 */
	public Composite getContents() {
		Composite area = UIPartsUtil.createComposite(parent, 3, 3);

		UIPartsUtil.createLabel(area, EMPTY, 3);
		attributeButton = UIPartsUtil.createRadioButton(area, Messages._UI_Select_Attributes, 3, true);
		attributeButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (!attributeButton.getSelection()) {
					return;
				}
				handleAttributeButtonSelected();
				// Update the query, and notify parent page that the Entity selection has changed.
				handleQueryUpdate();
			} 
		});		
		
		createAttributeComposite(area);
		createBeanComposite(area);
		
		// Spans two columns and grabs the spare space in both directions, so the controls stay at
		// the top left as the dialog grows.
		Label spacer = UIPartsUtil.createLabel(area, EMPTY, 2);
		GridData data = new GridData();
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		data.horizontalSpan = 2;
		spacer.setLayoutData(data);	
		
		setInitialState();
		
		return area;
	}
	
	/**
	 * Attribute mode enables the table and the bulk buttons. Up/down stay off until a row is
	 * selected.
	 */
	private void handleAttributeButtonSelected() {
		selectAllButton.setEnabled(true);
		deSelectAllButton.setEnabled(true);
		upButton.setEnabled(false);
		downButton.setEnabled(false);
		table.setEnabled(true);
		viewer.setAllGrayed(false);
		browseButton.setEnabled(false);
	}
	
	/**
	 * Bean mode greys the table and leaves browsing as the only way to change the select clause.
	 */
	private void handleBeanButtonSelected() {
		selectAllButton.setEnabled(false);
		deSelectAllButton.setEnabled(false);
		upButton.setEnabled(false);
		downButton.setEnabled(false);
		table.setEnabled(false);
		viewer.setAllGrayed(true);
		browseButton.setEnabled(true);
	}	
	
	/**
	 * Handles a NORMAL query whose first parameter is not a plain attribute: neither mode applies,
	 * so every control is disabled.
	 */
	private void handleFunction() {
		selectAllButton.setEnabled(false);
		deSelectAllButton.setEnabled(false);
		upButton.setEnabled(false);
		downButton.setEnabled(false);
		table.setEnabled(false);
		viewer.setAllGrayed(true);	
		browseButton.setEnabled(false);		
	}
	
	/**
	 * Writes the current widget state into the shared select parts, rebuilds the query string and
	 * notifies the listener, in that order.
	 */
	private void handleQueryUpdate() {
		NamedQuerySelectParts selectParts = fNamedQuery.getSelectParts();
		
		if (attributeButton.getSelection()) {
			Object[] checkedAttributes = viewer.getCheckedElements();
			// If all the attributes are selected, desired query format is " SELECT e FROM EntityName AS e"
			if (checkedAttributes.length == table.getItemCount()) {
				selectParts.setQueryType (IJpaNamedQuery.NAMED_QUERY_TYPE.NORMAL);
				// Param list
				List<SelectParamType> paramTypes = new ArrayList< SelectParamType >();
				paramTypes.add( selectParts.new SelectParamType(EntityModificationUtil.getEntityQueryVariableName(fEntity.getShortName()), null, null, IJpaNamedQuery.NAMED_QUERY_PARAM_TYPE.PARAM) );
				selectParts.setParameterTypes(paramTypes);
				
			} else {
				// Also used when no row is checked, which gives an empty parameter list.
				selectParts.setQueryType (IJpaNamedQuery.NAMED_QUERY_TYPE.PARAM);
				
				List<SelectParamType> paramTypes = new ArrayList< SelectParamType >();
				for (int i = 0; i < checkedAttributes.length; i++) {
					// Each parameter is the entity query variable, a dot, and the attribute name,
					// in table order. Example: checking id and name gives two parameters ending in
					// ".id" and ".name".
					String attributeName = EntityModificationUtil.getEntityQueryVariableName(fEntity.getShortName()) 
							+ '.' + ((JpaAttributeImpl)checkedAttributes[i]).getAttributeName();
					paramTypes.add( selectParts.new SelectParamType(attributeName, null, null, IJpaNamedQuery.NAMED_QUERY_PARAM_TYPE.PARAM) );
				}
				selectParts.setParameterTypes(paramTypes);
			}
		} else {
			// In bean mode the parts are rebuilt by parsing the existing bean-with-params string
			// again.
			selectParts.setBeanAndParse(selectParts.getBeanNameWithParams());
		}
		// Re-build the query based on the select parts
		fNamedQuery.rebuildQueryValueFromParts();
		// Update the dialog query
		queryChangedListener.queryChanged();
	}
	
	/**
	 * For a downward move the selection is walked bottom-first. Example: rows [a,b,c,d] with b and
	 * c selected. Moving c first gives [a,b,d,c], then b gives [a,d,b,c]. Top-first would move b
	 * past c and then c back past b, leaving [a,b,c,d]. Up moves rely on the up button being
	 * disabled when the first selection is at index 0.
	 */
	private void handleUpDownButton(boolean isUp) {
	if (!isUp)
		Collections.reverse(selectedAttributes);
	
		for (Iterator<JpaAttributeImpl> iter = selectedAttributes.iterator(); iter.hasNext();) {
			JpaAttributeImpl attribute = iter.next();
			int movedIndex = allAttributes.indexOf(attribute);
			if (isUp) {
				allAttributes.remove(movedIndex);
				allAttributes.add(movedIndex - 1, attribute);
			} else {
				allAttributes.remove(movedIndex);
				allAttributes.add(movedIndex + 1, attribute);
			}
		}
		
		// Restores the top-to-bottom order that the first/last checks below depend on.
		if (!isUp)
			Collections.reverse(selectedAttributes);
		
		// Repeats the selection listener's rule against the new positions, so a block moved to an
		// edge disables that direction.
		int itemCount = table.getItemCount();
		if (itemCount > 1 && selectedAttributes != null) {
			upButton.setEnabled(allAttributes.get(0)!= selectedAttributes.get(0));
			downButton.setEnabled(allAttributes.get(itemCount - 1)!= selectedAttributes.get(selectedAttributes.size()-1));
		} else {
			upButton.setEnabled(false);
			downButton.setEnabled(false);
		}
		// Redraws the rows in the new list order.
		viewer.refresh();	
		
		// Update the dialog query
		handleQueryUpdate();		
	}

	/**
	 * Re-reads the select parts, for example after the bean dialog replaced them. It depends on
	 * the widgets that getContents creates.
	 */
	public void refresh() {
		setInitialState();
		if (viewer != null)
			viewer.refresh();
	}	
	
	/**
	 * Chooses the mode from the query type, and for PARAM queries rebuilds the row order and check
	 * marks from the parameter list.
	 */
	private void setInitialState() {
		NamedQuerySelectParts selectParts = fNamedQuery.getSelectParts();
		// Check we don't have any further select expression for the normal query
		if (selectParts.getQueryType() == IJpaNamedQuery.NAMED_QUERY_TYPE.NORMAL) {
			List<NamedQuerySelectParts.SelectParamType> params = selectParts.getParameterTypes();
			// Only the first parameter is checked. A PARAM type here means the query selects the
			// whole entity, so every row is checked.
			if (params.get(0).type == IJpaNamedQuery.NAMED_QUERY_PARAM_TYPE.PARAM) {
				viewer.setInput(allAttributes);
				attributeButton.setSelection(true);
				beanButton.setSelection(false);
				handleAttributeButtonSelected();
				viewer.setAllChecked(true);		
			} else {
				viewer.setInput(allAttributes);					
				attributeButton.setSelection(false);
				beanButton.setSelection(false);
				handleFunction();
				viewer.setAllChecked(false);	
			}
		} else if (selectParts.getQueryType() == IJpaNamedQuery.NAMED_QUERY_TYPE.PARAM) {
			attributeButton.setSelection(true);
			beanButton.setSelection(false);
			handleAttributeButtonSelected();
			
			// Sort the attributes based on the order of the params.
			List<JpaAttributeImpl> orderedAttributes = new ArrayList<JpaAttributeImpl>();
			List<SelectParamType> params = selectParts.getParameterTypes();
			for (NamedQuerySelectParts.SelectParamType param : params) {
				if (param.type == IJpaNamedQuery.NAMED_QUERY_PARAM_TYPE.PARAM) {
					String paramAttribute = param.attributeName;
					int index = paramAttribute.indexOf('.');
					// Keeps the text after the first dot; with no dot, indexOf gives -1 and the
					// whole string is used.
					paramAttribute = paramAttribute.substring(index + 1);
					for (JpaAttributeImpl attribute : allAttributes) {
						if (paramAttribute.equals(attribute.getAttributeName())) {
							orderedAttributes.add(attribute);
							// Removing during the for-each loop is followed at once by break, so
							// the iterator is never advanced after the change.
							allAttributes.remove(attribute);
							break;
						}
					}
				}
			}
			// The matched attributes go before the unmatched ones, which keep their earlier
			// relative order.
			allAttributes.addAll(0, orderedAttributes);			
			viewer.setInput(allAttributes);		
			// Clears every check, then re-checks only the rows whose first-column text equals a
			// parameter's attribute name.
			viewer.setAllChecked(false);
			// Initialise the selected Entity attributes with what we were provided
			TableItem tableAttributes[] = viewer.getTable().getItems(); 
			for (NamedQuerySelectParts.SelectParamType param : params) {
				if (param.type == IJpaNamedQuery.NAMED_QUERY_PARAM_TYPE.PARAM) {
					String paramAttribute = param.attributeName;
					int index = paramAttribute.indexOf('.');
					paramAttribute = paramAttribute.substring(index + 1);
					for (int i = 0; i < tableAttributes.length; i++) {
						TableItem item = tableAttributes[i];
						if (item.getText().equals(paramAttribute)) {
							item.setChecked(true);
							break;
						}
					}
				}
			}
		} else if (selectParts.getQueryType() == IJpaNamedQuery.NAMED_QUERY_TYPE.BEAN) {				
			viewer.setInput(allAttributes);					
			attributeButton.setSelection(false);
			beanButton.setSelection(true);
			handleBeanButtonSelected();
		} else {
			attributeButton.setSelection(false);
			beanButton.setSelection(false);				
		}
		
		// Nothing is selected after this reset, so moving is never offered until the user selects
		// rows.
		upButton.setEnabled(false);
		downButton.setEnabled(false);
	}
}
