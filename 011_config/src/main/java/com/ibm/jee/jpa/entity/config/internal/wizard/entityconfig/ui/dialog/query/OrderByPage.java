/*
 * Builds the Order By section of a query builder dialog: a two-column table of the query's ordered
 * attributes with an editable ordering combo and up/down buttons, Order and Remove Ordering
 * buttons, and a table of the entity's remaining attributes. The page is both the button listener
 * and the selection listener of both viewers, so selections and clicks all go through this class.
 * Every selection overwrites one shared selection list, which the next button click acts on. Each
 * change edits the ordered and available lists, writes the ordered list back to the named query,
 * rebuilds the query text, refreshes both viewers and notifies the query-changed listener.
 * getContents must run before any event arrives, because it creates the widgets and viewers that
 * the handlers use.
 */
package com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.dialog.query;

import com.ibm.jee.jpa.entity.config.internal.model.JpaAttributeImpl;
import com.ibm.jee.jpa.entity.config.internal.model.JpaEntityImpl;
import com.ibm.jee.jpa.entity.config.internal.model.JpaNamedQueryImpl;
import com.ibm.jee.jpa.entity.config.internal.model.JpaNamedQueryImpl.NAMED_QUERY_ORDER_TYPE;
import com.ibm.jee.jpa.entity.config.internal.model.JpaOrderedAttributeImpl;
import com.ibm.jee.jpa.entity.config.internal.nls.Messages;
import com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.provider.AttributeContentProvider;
import com.ibm.jee.jpa.entity.config.util.JpaEntityConfigImageUtil;
import com.ibm.jee.jpa.entity.config.util.UIPartsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

/**
 * 
 * This class is the composite for the the Order By section on the Query Builder Dialog
 * 
 */
public class OrderByPage implements Listener, ISelectionChangedListener {
	
	/**
	 * Label text for the arrow-only up/down buttons, and the fallback cell text from the label
	 * provider.
	 */
	private static final String EMPTY = ""; //$NON-NLS-1$
	
	/**
	 * Combo indexes for the ordering cell editor; they must match the order of the items passed to
	 * the ComboBoxCellEditor in createOrderedGroup (not ordered, ascending, descending).
	 */
	protected static final int NOT_ORDERED_INT = 0;
	protected static final int ASCENDING_INT = 1;
	protected static final int DESCENDING_INT = 2;
	
	private final Composite parent;
	
	private final JpaNamedQueryImpl fNamedQuery;
	private final JpaEntityImpl fEntity;
	
	private Table availableTable;
	private Table orderedTable;
	
	private TableViewer availableViewer;
	private TableViewer orderedViewer;
	
	private Button fUpOrderButton;
	private Button fDownOrderButton; 
	private Button fOrderButton;
    private Button fUnorderButton;
       
    /**
     * Shared working lists. The ordered list is the one held by the named query. The available
     * list is rebuilt from the entity. The selection list holds whatever the viewer that fired
     * last had selected.
     */
    private List<JpaOrderedAttributeImpl> orderedAttributes;
    private List<JpaOrderedAttributeImpl> availableAttributes;
    private List<JpaOrderedAttributeImpl> selectedAttributes;

    /**
     * Called after every change so the dialog can react to the rebuilt query text.
     */
    private final IQueryChangedListener queryChangedListener;
    
	/**
	 * Only stores its arguments; no widgets exist until getContents is called.
	 */
	public OrderByPage(Composite parent, JpaEntityImpl entity, JpaNamedQueryImpl namedQuery, 
			IQueryChangedListener queryChangedListener) {
		this.parent = parent;
		this.fNamedQuery = namedQuery;
		this.fEntity = entity;
		this.queryChangedListener = queryChangedListener;
	}
	
	private void createAvailableGroup(Composite parent) {
    
        Group availableGroup = UIPartsUtil.createGroup(parent,1,1, Messages._UI_Available_Cols);
     
        GridData tableData = (GridData) availableGroup.getLayoutData();
        tableData.heightHint = 110;
        tableData.grabExcessVerticalSpace = true;

        // The available table has a single column that shows the attribute name and its ordering
        // icon.
        availableTable = UIPartsUtil.createTable(availableGroup,2,1,false,false);
        availableViewer = new TableViewer(availableTable);
        availableViewer.addSelectionChangedListener(this);
        TableLayout layout = new TableLayout();

        new TableColumn(availableTable, SWT.NONE);
    
        layout.addColumnData(new ColumnWeightData(1, true));
        
        availableViewer.setLabelProvider(new OrderByAttributeLabelProvider());
        availableViewer.setContentProvider(new AttributeContentProvider());
        
        // Fresh wrapper objects are built here, so items in this table are never the query's own
        // ordered instances until they are moved across.
        availableAttributes = getAvailableAttributes(fEntity, fNamedQuery);
        
        availableViewer.setInput(availableAttributes);
        
        availableTable.setLayout(layout);
        availableTable.layout(true);
	}
	
	private void createOrderedGroup(Composite parent) {
	    

	    //Create ordered columns group
        Composite orderedGroup = UIPartsUtil.createGroup(parent,2,1, Messages._UI_Ordered_Cols);
        
        // The group's layout data is assumed to be a GridData set by UIPartsUtil; the cast fails
        // otherwise.
        GridData tableData = (GridData) orderedGroup.getLayoutData();
        tableData.heightHint = 120;

        //Create the table
        Composite orderedColsComposite = UIPartsUtil.createComposite(orderedGroup,1,1);
        orderedTable = UIPartsUtil.createTable(orderedColsComposite,2,1,true,false);
        orderedViewer = new TableViewer(orderedTable);
        orderedViewer.addSelectionChangedListener(this);
        
        TableLayout layout = new TableLayout();

        TableColumn columnOrderedName = new TableColumn(orderedTable, SWT.NONE);
        columnOrderedName.setText(Messages._UI_Ordered_Cols);
        layout.addColumnData(new ColumnWeightData(1, true));

        TableColumn columnOrderedOrder = new TableColumn(orderedTable, SWT.NONE);
        columnOrderedOrder.setText( Messages._UI_Ordering);
        layout.addColumnData(new ColumnWeightData(1, true));

        orderedViewer.setLabelProvider(new OrderByAttributeLabelProvider());
        orderedViewer.setContentProvider(new AttributeContentProvider());
        
        // Create the cell editors
        CellEditor[] editors = new CellEditor[2];
        // Column 0 gets a text editor, but canModify rejects every property except "Ordering", so
        // attribute names stay read-only.
        editors[0] = new TextCellEditor(orderedTable);
        editors[1] = new ComboBoxCellEditor(orderedTable ,new String[] { Messages._UI_Not_Ordered, Messages._UI_Ascending, Messages._UI_Descending }, SWT.READ_ONLY);  
     
        orderedViewer.setCellEditors(editors);
        
        // Cell modifier
        orderedViewer.setColumnProperties(new String[] { "Ordered Attributes", "Ordering" }); //$NON-NLS-1$ //$NON-NLS-2$
        orderedViewer.setCellModifier(getCellModifier());
        
        // The viewer is given the query's own list, so later in-place moves and removals change
        // that list directly before it is written back.
        orderedAttributes = fNamedQuery.getOrderedAttributes();
        
        orderedViewer.setInput(orderedAttributes);
       
        orderedTable.setLayout(layout);
        orderedTable.layout(true);
            
        //Create the up down composite
        Composite updownComposite = UIPartsUtil.createComposite(orderedGroup,1,1);
        ((GridLayout)updownComposite.getLayout()).marginWidth = 0;
        ((GridLayout)updownComposite.getLayout()).marginHeight = 0;
        GridData data = (GridData)updownComposite.getLayoutData();
        data.grabExcessHorizontalSpace = false;
        data.verticalAlignment = SWT.CENTER;

        fUpOrderButton = UIPartsUtil.createPushButton(updownComposite, EMPTY, 1, false);
        fUpOrderButton.setImage(JpaEntityConfigImageUtil.getUpArrowSize16Image());
        fUpOrderButton.setToolTipText(Messages._UI_Up);
               
        fDownOrderButton = UIPartsUtil.createPushButton(updownComposite, EMPTY, 1, false);
        fDownOrderButton.setImage(JpaEntityConfigImageUtil.getDownArrowSize16Image());
        fDownOrderButton.setToolTipText(Messages._UI_Down);
        
        // Up/down stay disabled until selectionChanged sees a selection in the ordered table.
        fUpOrderButton.setEnabled(false);
        fDownOrderButton.setEnabled(false);
        fUpOrderButton.addListener(SWT.Selection, this);
        fDownOrderButton.addListener(SWT.Selection, this);
	}
	
	private void createOrderingButtons(Composite parent) {
	    
        Composite buttonsComposite = UIPartsUtil.createComposite(parent,2,1);
        GridData data = (GridData)buttonsComposite.getLayoutData();
        data.horizontalAlignment = SWT.CENTER;
        data.grabExcessVerticalSpace = false;
	    
        fOrderButton = UIPartsUtil.createPushButton(buttonsComposite, Messages._UI_Order, 1, false);
        fOrderButton.setEnabled(false);
        fOrderButton.addListener(SWT.Selection, this);
        // The Order button shows the up-arrow image and Remove Ordering the down arrow, the same
        // images used for ascending and descending rows.
        fOrderButton.setImage(JpaEntityConfigImageUtil.getUpArrowSize16Image());
               
        fUnorderButton = UIPartsUtil.createPushButton(buttonsComposite, Messages._UI_Remove_Ordering, 1, false);
        fUnorderButton.setEnabled(false);
        fUnorderButton.addListener(SWT.Selection, this);
        fUnorderButton.setImage(JpaEntityConfigImageUtil.getDownArrowSize16Image());

	}
	
	/**
	 * 
	 * Gets a list of available attributes on the entity that are not already selected for ordering
	 * 
	 * @param entity the entity whose attributes are listed
	 * @param namedQuery the query holding the ordered attributes
	 * @return the attributes of the entity that are not ordered yet
	 */
	private List<JpaOrderedAttributeImpl> getAvailableAttributes(JpaEntityImpl entity, final JpaNamedQueryImpl namedQuery) {
        
        // Matches on attribute name only. For example, entity attributes id, name, age with "name"
        // already ordered give new wrappers for id and age. A null ordered list counts as empty,
        // so every attribute is returned.
        List<JpaOrderedAttributeImpl> availableAttributes = new ArrayList<JpaOrderedAttributeImpl>();
        
        List<JpaOrderedAttributeImpl> orderedAttributes = namedQuery.getOrderedAttributes();
        
        boolean found = false;
        
        for (JpaAttributeImpl attribute : entity.getAttributeImpls()) {
            found = false;
            
            if (orderedAttributes != null) {
                for (JpaOrderedAttributeImpl nextAttribute : orderedAttributes) {
                    if (attribute.getAttributeName().equals(nextAttribute.getAttributeName())) {
                        found = true;
                        break;
                    }
                }
            }
            if (!found) {
                availableAttributes.add(new JpaOrderedAttributeImpl(attribute.getAttributeName()));
            }
        }
        return availableAttributes;
	}

	protected ICellModifier getCellModifier() {
	    

	    // Bridges the ordering combo and the model. getValue turns the enum into a combo index,
	    // and modify turns the chosen index back into the enum.
	    ICellModifier cellModifier = new ICellModifier() {
            
            public boolean canModify(Object element, String property) {
                if (property.equals("Ordering")) { //$NON-NLS-1$
                    return true;
                }
                return false;
            }

            public Object getValue(Object element, String property) {
                if (property.equals("Ordering")) { //$NON-NLS-1$
                    int result=NOT_ORDERED_INT;
                    JpaOrderedAttributeImpl attribute = (JpaOrderedAttributeImpl) element;
                            
                            // Any ordering other than ASCENDING or DESCENDING, including
                            // NOT_ORDERED, leaves the result at index 0.
                            JpaNamedQueryImpl.NAMED_QUERY_ORDER_TYPE ordering = attribute.getOrdering();
                            switch (ordering) {
                            case ASCENDING:
                                result=ASCENDING_INT;
                                break;
                            case DESCENDING:
                                result=DESCENDING_INT;
                                break;
                            default:
                                break;
                            }
                        return result;
                     }
                    return null;
            }

            
            public void modify(Object element, String property, Object value) {
                
                // JFace passes the table item here rather than the model element, so the attribute
                // is recovered through the item's data.
                TableItem item = (TableItem) element;
                // Starts as NOT_ORDERED, so a value that is not an Integer, or an unknown index,
                // is treated as removing the ordering.
                JpaNamedQueryImpl.NAMED_QUERY_ORDER_TYPE order = JpaNamedQueryImpl.NAMED_QUERY_ORDER_TYPE.NOT_ORDERED;
                if (value instanceof Integer) {
                    int intVal = (Integer) value;
                    switch (intVal) {
                    case ASCENDING_INT:
                        order = JpaNamedQueryImpl.NAMED_QUERY_ORDER_TYPE.ASCENDING;
                        break;
                    case DESCENDING_INT:
                        order = JpaNamedQueryImpl.NAMED_QUERY_ORDER_TYPE.DESCENDING;
                        break;
                    default:
                        break;
                    }
                }

                // Index 2 maps to DESCENDING; the attribute is then located by looking up the
                // item's data in the ordered list.
                int index = orderedAttributes.indexOf(item.getData());
                JpaOrderedAttributeImpl attribute = orderedAttributes.get(index);
                
                attribute.setOrdering(order);
                // Picking "Not Ordered" in the combo moves the attribute out of the ordered list
                // and appends it to the end of the available list, as Remove Ordering does.
                if(order.equals(JpaNamedQueryImpl.NAMED_QUERY_ORDER_TYPE.NOT_ORDERED)) {
                    if (orderedAttributes != null) {
                        orderedAttributes.remove(attribute);
                    }
                    if (availableAttributes == null) {
                        availableAttributes = new ArrayList<JpaOrderedAttributeImpl>();
                    }
                    availableAttributes.add(attribute);
                    availableViewer.setInput(availableAttributes);
                    availableViewer.refresh();
                }
                
                // The write-back and rebuild run for every edit, including ascending and
                // descending changes that keep the attribute in place.
                fNamedQuery.setOrderedAttributes(orderedAttributes);
                fNamedQuery.rebuildQueryValueFromParts();
                orderedViewer.refresh();
                queryChangedListener.queryChanged();
            }
        };
        return cellModifier;
	}
      
    /**
     * Builds the three sections in this order inside a new composite. This must be called before
     * handleEvent, selectionChanged or a refresh that is meant to update the viewers.
     */
    public Composite getContents() {
		
		Composite area = UIPartsUtil.createComposite(parent,1,1);
		
		createOrderedGroup(area);
		createOrderingButtons(area);
		createAvailableGroup(area);
		
		return area;
	}

    public void handleEvent(Event event) {
          
        Widget w = event.widget;
        
        // Each selected attribute is removed and re-inserted one position up or down in the
        // ordered list. This relies on the buttons being disabled when the selection already
        // touches the matching end.
        if(w == fUpOrderButton || w == fDownOrderButton) {
        
            boolean moveUp = w == fUpOrderButton;
            
            //If we are moving selections down, we need to reverse processing of the selections
            if(!moveUp) {
                // When moving down, the bottom-most selection is processed first so selected rows
                // never pass each other. For example, [A,B,C] with A and B selected: B moves to
                // give [A,C,B], then A moves to give [C,A,B].
                Collections.reverse(selectedAttributes);
            }
        
            Iterator<JpaOrderedAttributeImpl> iter = selectedAttributes.iterator();
            
            while(iter.hasNext()) {
                JpaOrderedAttributeImpl attribute = iter.next();
                
                int movedIndex = orderedAttributes.indexOf(attribute);
                
                if(moveUp) {
                    orderedAttributes.remove(movedIndex);
                    // Moving up processes the selection top-first. For example, [A,B,C] with B and
                    // C selected: B gives [B,A,C], then C gives [B,C,A].
                    orderedAttributes.add(movedIndex - 1, attribute);
                } else {
                    orderedAttributes.remove(movedIndex);
                    orderedAttributes.add(movedIndex + 1, attribute);
                }
            } 
            
            if(!moveUp) {
                // Restores the selection to its original order so the button checks below see the
                // first and last selected rows.
                Collections.reverse(selectedAttributes);
            }
            
            // The table's item count still equals the list size here, because moving does not add
            // or remove rows.
            int itemCount = orderedTable.getItemCount();
           
            if(itemCount > 1 && selectedAttributes != null) {
                // Up stays enabled unless the first selected attribute is now at the top; down
                // stays enabled unless the last selected one is now at the bottom. The comparison
                // is by identity.
                fUpOrderButton.setEnabled(!(orderedAttributes.get(0) == selectedAttributes.get(0)));
                fDownOrderButton.setEnabled(!(orderedAttributes.get(itemCount -1) == selectedAttributes.get(selectedAttributes.size()-1)));
            } else {
                fUpOrderButton.setEnabled(false);
                fDownOrderButton.setEnabled(false);
            }  
        
    
        } else if(w == fOrderButton || w == fUnorderButton ) { 

            boolean order = w == fOrderButton ? true:false;
            
            Iterator<JpaOrderedAttributeImpl> iter = selectedAttributes.iterator();
            
            while(iter.hasNext()) {
                JpaOrderedAttributeImpl attribute = iter.next();
                
                if(order) {
                    if (availableAttributes != null) {
                        availableAttributes.remove(attribute);
                    }
                    if (orderedAttributes == null) {
                        orderedAttributes = new ArrayList<JpaOrderedAttributeImpl>();
                    }
                    // Newly ordered attributes are appended to the end of the ordered list with
                    // ascending order. Removed ones become NOT_ORDERED and are appended to the end
                    // of the available list.
                    attribute.setOrdering(NAMED_QUERY_ORDER_TYPE.ASCENDING);
                    orderedAttributes.add(attribute);
                } else {
                    if (orderedAttributes != null) {
                        orderedAttributes.remove(attribute);
                    }
                    if (availableAttributes == null) {
                        availableAttributes = new ArrayList<JpaOrderedAttributeImpl>();
                    }
                    attribute.setOrdering(NAMED_QUERY_ORDER_TYPE.NOT_ORDERED);
                    availableAttributes.add(attribute);
                    
                }
            }      
        }

        // Reached for every handled event. The inputs are reset because either list may have just
        // been created in place of null.
        availableViewer.setInput(availableAttributes);
        orderedViewer.setInput(orderedAttributes);

        // Hands the possibly new list back to the query before it rebuilds its text from its
        // parts.
        fNamedQuery.setOrderedAttributes(orderedAttributes);
        fNamedQuery.rebuildQueryValueFromParts();
        
        availableViewer.refresh();
        orderedViewer.refresh();
        queryChangedListener.queryChanged();
    }    

    /**
     * Re-reads both lists from the entity and query. Before getContents has created the viewers,
     * only the fields are updated.
     */
    public void refresh() {
        availableAttributes = getAvailableAttributes(fEntity, fNamedQuery);
        orderedAttributes = fNamedQuery.getOrderedAttributes();
        
        if(availableViewer != null && orderedViewer != null) {
            availableViewer.setInput(availableAttributes);
            orderedViewer.setInput(orderedAttributes);
            availableViewer.refresh();
            orderedViewer.refresh();
        }
    }  

    public void selectionChanged(SelectionChangedEvent event) {
        
        Object source = event.getSource();
        
        IStructuredSelection selection = (IStructuredSelection)event.getSelection();
        // Both viewers write to this one field, so a later click acts on whichever table was
        // selected last.
        selectedAttributes = selection.toList();
        
        if(source.equals(orderedViewer)) {
            
            int itemCount = orderedTable.getItemCount();
            // Uses the same first and last identity checks as after a move, and needs more than
            // one row and a non-empty selection.
            if(itemCount > 1 && selectedAttributes != null && selectedAttributes.size() > 0 ) {
                fUpOrderButton.setEnabled(!(orderedAttributes.get(0) == selectedAttributes.get(0)));
                fDownOrderButton.setEnabled(!(orderedAttributes.get(itemCount -1) == selectedAttributes.get(selectedAttributes.size()-1)));
            } else {
                fUpOrderButton.setEnabled(false);
                fDownOrderButton.setEnabled(false);
            }
            // Selecting in the ordered table allows only Remove Ordering plus up/down. Selecting
            // in the available table allows only Order.
            fUnorderButton.setEnabled(true);
            fOrderButton.setEnabled(false);
        } else if (source.equals(availableViewer)) {
            
            fUpOrderButton.setEnabled(false);
            fDownOrderButton.setEnabled(false);
            fUnorderButton.setEnabled(false);
            fOrderButton.setEnabled(true);
        }
        
    }  

	/**
	 * 
	 * This class is the LabelProvider for the available and ordered Viewers
	 *
	 */
	private class OrderByAttributeLabelProvider extends LabelProvider implements ITableLabelProvider{


        /**
         * Only column 0 gets an icon: a plain column image for not ordered and up/down arrows for
         * ascending and descending. Other elements or columns get none.
         */
        public Image getColumnImage(Object element, int columnIndex) {
            
            if (columnIndex != 0) {
                return null;
            }
            
            if(element instanceof JpaOrderedAttributeImpl) {
                JpaOrderedAttributeImpl attribute = (JpaOrderedAttributeImpl)element;
                
                NAMED_QUERY_ORDER_TYPE ordering = attribute.getOrdering();
                
                if(ordering == NAMED_QUERY_ORDER_TYPE.NOT_ORDERED) {
                    return JpaEntityConfigImageUtil.getColumnSize16Image();
                } else if(ordering == NAMED_QUERY_ORDER_TYPE.ASCENDING) {
                    return JpaEntityConfigImageUtil.getUpArrowSize16Image();
                } else if(ordering == NAMED_QUERY_ORDER_TYPE.DESCENDING) {
                    return JpaEntityConfigImageUtil.getDownArrowSize16Image();
                }
            }
            return null;
        }

        /**
         * Column 0 shows the attribute name and column 1 the localized ordering. The available
         * table has only column 0, so it shows names only. Anything else gets the empty string.
         */
        public String getColumnText(Object element, int columnIndex) {
            
            if(element instanceof JpaOrderedAttributeImpl) {
                JpaOrderedAttributeImpl attribute = (JpaOrderedAttributeImpl)element;
                
                if(columnIndex == 0){
                    return attribute.getAttributeName();
                } else if (columnIndex == 1) {
                    NAMED_QUERY_ORDER_TYPE ordering = attribute.getOrdering();
                    if(ordering == NAMED_QUERY_ORDER_TYPE.NOT_ORDERED) {
                        return Messages._UI_Not_Ordered;
                    } else if (ordering == NAMED_QUERY_ORDER_TYPE.ASCENDING) {
                        return Messages._UI_Ascending;
                    }  else if (ordering == NAMED_QUERY_ORDER_TYPE.DESCENDING) {
                        return Messages._UI_Descending;
                    } 
                } 
            }
            return EMPTY;
        }
    } 
	
}
