/*
 * Builds and drives the filter tab of a named-query dialog: a toolbar of add, edit, remove, up and
 * down buttons above a two-column table of the query's filter conditions and their AND/OR
 * operands. The table's content provider reads the conditions straight from the named query's
 * filter, so every action changes that filter and then calls queryUpdated. queryUpdated rebuilds
 * the query text, refreshes the table and notifies the IQueryChangedListener. Toolbar clicks,
 * double-clicks and selection changes all come back to this object as listener, and each ends in
 * updateFilterWidgetStates so the buttons match the selection. getContents must run before any
 * handler, because it creates the widgets and viewer they use.
 */
package com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.dialog.query;

import com.ibm.jee.jpa.entity.config.internal.model.JpaAttributeImpl;
import com.ibm.jee.jpa.entity.config.internal.model.JpaEntityImpl;
import com.ibm.jee.jpa.entity.config.internal.model.JpaNamedQueryImpl;
import com.ibm.jee.jpa.entity.config.internal.nls.Messages;
import com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.dialog.query.filter.JpaConditionData;
import com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.dialog.query.filter.JpaRelationalSingleColumnConditionData;
import com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.dialog.query.filter.JpaSingleColumnConditionData;
import com.ibm.jee.jpa.entity.config.query.JpaFilterData;
import com.ibm.jee.jpa.entity.config.util.JpaEntityConfigImageUtil;
import com.ibm.jee.jpa.entity.config.util.UIPartsUtil;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;

public class FilterPage implements Listener, ISelectionChangedListener, IDoubleClickListener{

    /**
     * Parent of the area built in getContents; its shell also owns the add and edit filter
     * dialogs.
     */
    private final Composite parent;
    
    // Named Query instance
    private final JpaNamedQueryImpl fNamedQuery; 
    // Entity the query is for
    private final JpaEntityImpl fEntity;
    
    // Tool bar ** FILTER ** buttons for new, remove,etc
    private ToolItem fDownFilterButton;
    private ToolItem fUpFilterButton;
    private ToolItem fRemoveFilterButton;
    private ToolItem fEditFilterButton;
    private ToolItem fAddFilterButton;
    // Filter List
    private Table fFilterTable; 

    /**
     * Wraps fFilterTable with fNamedQuery as its input, so a refresh re-reads the condition list
     * from the query's filter.
     */
    private TableViewer fFilterViewer; 

    /**
     * Called without a null check after every change this page makes, so a listener must always be
     * supplied.
     */
    private final IQueryChangedListener queryChangedListener; 

    /**
     * Only stores references; no widget exists until getContents is called.
     */
    public FilterPage(Composite parent, JpaEntityImpl entity, JpaNamedQueryImpl namedQuery, IQueryChangedListener queryChangedListener)
    {
        super();
        this.parent = parent;
        fNamedQuery = namedQuery;
        fEntity = entity;
        this.queryChangedListener = queryChangedListener;
    }
    
    /**
     * Dialog requires this event be handled to popup the edit filter dialog.
     * @param event
     */
    public void doubleClick(DoubleClickEvent event)
    {
        // Only this page's own viewer counts, and an empty selection is ignored because the edit
        // handler reads the first selected element.
        if (event.getViewer() == fFilterViewer) {
            if (!event.getSelection().isEmpty())
            {
                handleEditFilterBtnPressed();
                // The edit handler does not update the buttons itself, so it is done here.
                updateFilterWidgetStates();
            }
        }
    }
    
    /**
     * Works on the column properties "1" (condition text) and "2" (And/Or) set in getContents;
     * canModify and getValue get the row's model element, while modify gets the TableItem.
     */
    protected ICellModifier getCellModifier()
    {
        // Cell modifier to handle And/Or operand modifications
        ICellModifier cellModifier = new ICellModifier(){
            
            // The condition column is read-only; the And/Or column, and any other property name,
            // may be edited.
            public boolean canModify(Object element, String property) {
                // dont allow modification of filter name at the moment.
                // only allow modification of And/OR operand
                if (property.equals("1"))
                    return false;
                else
                    return true;
            }

            /**
             * This method returns values to populate the combo box for And / Or
             * values. 
             */
            public Object getValue(Object element, String property) {
                // The condition column and unknown properties yield an empty string; the text
                // editor is never opened, since canModify refuses "1".
                String result = "";
                if ( property.equals("1") ){
                    result = "";
                } else if ( property.equals("2") ){
                    JpaNamedQueryImpl.FILTER_OPERAND op = ((JpaRelationalSingleColumnConditionData) element).getOperand();
                    // The combo editor works with an index into its items {"AND", "OR"}, so AND
                    // maps to 0 and any other operand, including null, maps to 1.
                    return (op==JpaNamedQueryImpl.FILTER_OPERAND.AND) ? new Integer(0) : new Integer(1);
                }
                return result;
            }

            /**
             * This Gets called for updating And/Or value.
             *
             */
            public void modify(Object element, String property, Object value) {
                // The combo editor gives the index of its item: 1 is OR, anything else AND.
                JpaNamedQueryImpl.FILTER_OPERAND input = new Integer(1).equals(value) ? JpaNamedQueryImpl.FILTER_OPERAND.OR : JpaNamedQueryImpl.FILTER_OPERAND.AND;
                if ( property.equals("2") ){
                    ((JpaRelationalSingleColumnConditionData)((TableItem)element).getData()).setOperand(fEntity, input);
                    // Setting the filter back on the query and then rebuilding the query value
                    // brings the query text in line with the changed operand.
                    fNamedQuery.setFilter(fNamedQuery.getFilter());
                    fNamedQuery.rebuildQueryValueFromParts();
                    // Only the edited row is refreshed, not the whole table.
                    fFilterViewer.refresh(((TableItem)element).getData());                 
                    queryChangedListener.queryChanged();
                }
            }
        };
        return cellModifier;
        
    }
    
    
    public Composite getContents() {
        // One-column area holding the toolbar row above the table.
        Composite area = UIPartsUtil.createComposite(parent, 1, 1);

        // Filter task tool bar.
        Composite buttonComposite = UIPartsUtil.createComposite(area, 5, 1);
        GridData data = (GridData) buttonComposite.getLayoutData();
        // Keeps the toolbar row from taking extra height, leaving it to the table.
        data.grabExcessVerticalSpace = false;
        ToolBar buttonsToolBar = new ToolBar(buttonComposite, SWT.FLAT | SWT.WRAP);
        // The toolbar spans all five columns of its composite and is aligned to the right end.
        data = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_END);
        data.horizontalSpan = 5;
        buttonsToolBar.setLayoutData(data);

        // The order in which the items are created is the order they appear: add, edit, remove,
        // up, down.
        fAddFilterButton = new ToolItem(buttonsToolBar, SWT.PUSH);
        fAddFilterButton.setImage(JpaEntityConfigImageUtil.getAddSize16Image());
        fAddFilterButton.setToolTipText(Messages._UI_Add);
        fEditFilterButton = new ToolItem(buttonsToolBar, SWT.PUSH);
        fEditFilterButton.setImage(JpaEntityConfigImageUtil.getEditSize16Image());
        fEditFilterButton.setToolTipText(Messages._UI_Edit);
        fRemoveFilterButton = new ToolItem(buttonsToolBar, SWT.PUSH);
        fRemoveFilterButton.setImage(JpaEntityConfigImageUtil.getRemoveSize16Image());
        fRemoveFilterButton.setToolTipText(Messages._UI_Remove);
        fUpFilterButton = new ToolItem(buttonsToolBar, SWT.PUSH);
        fUpFilterButton.setImage(JpaEntityConfigImageUtil.getUpArrowSize16Image());
        fUpFilterButton.setToolTipText(Messages._UI_Up);
        fDownFilterButton = new ToolItem(buttonsToolBar, SWT.PUSH);
        fDownFilterButton.setImage(JpaEntityConfigImageUtil.getDownArrowSize16Image());
        fDownFilterButton.setToolTipText(Messages._UI_Down);

        fFilterTable = UIPartsUtil.createTable(area, 2, 1, true, false);
        fFilterViewer = new TableViewer(fFilterTable);
        // Selection changes update the button states, and a double-click opens the edit dialog.
        fFilterViewer.addSelectionChangedListener(this);
        fFilterViewer.addDoubleClickListener(this);
        fFilterViewer.setContentProvider(getFilterContentProvider());
        fFilterViewer.setLabelProvider(getFilterLabelProvider());
        
        // Different columns for task
        TableColumn  tc1 = new TableColumn(fFilterTable, SWT.NULL);
        TableColumn  tc2 = new TableColumn(fFilterTable, SWT.NULL);
        tc1.setText(Messages._UI_Filter_Task);
        tc2.setText("And/Or");
        TableLayout tlayout = new TableLayout();
        // Set the original column weight: 80% for the first column, 20% for the second.
        tlayout.addColumnData(new ColumnWeightData(80,220, true));
        // Weights 80 and 20 share the width, with minimum widths of 220 and 55 pixels; both
        // columns stay resizable.
        tlayout.addColumnData(new ColumnWeightData(20,55, true));        
        fFilterTable.setLayout(tlayout);
        
        // Editors are matched to columns by index: the text editor for the condition column and
        // the AND/OR combo for the second.
        fFilterViewer.setCellEditors(new CellEditor[] {
                new FocusTextCellEditor(fFilterTable),
                new ComboBoxCellEditor(fFilterTable, new String[]{"AND", "OR"})
        }); 
       // These property names are the strings that canModify, getValue and modify compare against.
       fFilterViewer.setColumnProperties(new String[]{"1", "2"});
       fFilterViewer.setCellModifier(getCellModifier());
        
        // Setting the input makes the content provider pull the conditions from this query.
        fFilterViewer.setInput(fNamedQuery);

        // add listeners for filter tool bar buttons
        fAddFilterButton.addListener(SWT.Selection, this);
        fEditFilterButton.addListener(SWT.Selection, this);
        fRemoveFilterButton.addListener(SWT.Selection, this);
        fUpFilterButton.addListener(SWT.Selection, this);
        fDownFilterButton.addListener(SWT.Selection, this);

        
        // Nothing is selected yet, so only Add starts enabled.
        updateFilterWidgetStates();
        
        return area;
    }

    

    private IContentProvider getFilterContentProvider() {
        IStructuredContentProvider contentProvider = new IStructuredContentProvider() {
            public void dispose() {
            }

            // Input that is not a named query, or a query with no filter, gives an empty table
            // instead of an error.
            public Object[] getElements(Object inputElement) {
                Object[] ret = new Object[0];
                if (inputElement instanceof JpaNamedQueryImpl) {
                    JpaFilterData filterData = ((JpaNamedQueryImpl) inputElement).getFilter();
                    if (filterData != null) {
                        List<JpaConditionData> conditionList = filterData.getConditionsList();
                        // The list's order is the row order, which the up/down buttons and the
                        // first/last checks depend on.
                        return conditionList.toArray();
                    }

                }
                return ret;
            }

            public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
            }
        };
        return contentProvider;
    }

    private IBaseLabelProvider getFilterLabelProvider() {
        IBaseLabelProvider labelProvider = new ITableLabelProvider() {

            public void addListener(ILabelProviderListener listener) {
            }

            public void dispose() {
            }

            public Image getColumnImage(Object element, int columnIndex) {
                // Every row shows the same condition icon, and only in the first column.
                if (columnIndex == 0) {
                    return JpaEntityConfigImageUtil.getCondition1Size16Image();
                }
                return null;
            }

            public String getColumnText(Object element, int columnIndex) {

                // Every element is assumed to be a relational single-column condition; column 0
                // shows its condition text, and any other column shows AND or, for any other
                // operand, OR.
                JpaRelationalSingleColumnConditionData condData = (JpaRelationalSingleColumnConditionData) element;
                if (columnIndex == 0) {
                    return condData.getCondition();
                }else {
                    return condData.getOperand() == JpaNamedQueryImpl.FILTER_OPERAND.AND ? "AND":"OR";
                }
            }

            public boolean isLabelProperty(Object element, String property) {
                // Always false, so property changes never refresh labels by themselves; refreshes
                // are explicit.
                return false;
            }

            public void removeListener(ILabelProviderListener listener) {
            }
        };
        return labelProvider;
    }

    private void handleAddFilterBtnPressed() {
        // Opened with false here and with true in the edit handler.
        AddFilterDialog addDialog = new AddFilterDialog(parent.getShell(), false);
        JpaEntityImpl entity = fEntity;
        JpaFilterData filter = fNamedQuery.getFilter();

        
        // Builds a blank condition over all of the entity's attributes, used only to seed the
        // dialog.
        JpaRelationalSingleColumnConditionData columnConditionData = JpaRelationalSingleColumnConditionData.createRelationalSingleColumnConditionData(filter,entity.getAttributeImpls(),null,null,null,null,"");


        
        addDialog.getConditionDataList().add(columnConditionData);
        addDialog.open();
        Object[] resultObjects = addDialog.getResult();
        // A cancelled or empty dialog result leaves the filter untouched.
        if ((resultObjects != null) && (resultObjects.length > 0)) {
            Object result = resultObjects[0];
            if (result instanceof JpaRelationalSingleColumnConditionData) {
                JpaFilterData filterData = fNamedQuery.getFilter();
                // The new condition is added to the filter and the filter data updated before the
                // filter is set back on the query and queryUpdated rebuilds the text.
                filterData.addConditionsList(fEntity, (JpaRelationalSingleColumnConditionData)result);
                filterData.updateJPAFilterData(fEntity);
                fNamedQuery.setFilter(filterData);
                queryUpdated();
            }
        }
    }

    private void handleEditFilterBtnPressed() {
        AddFilterDialog addDialog = new AddFilterDialog(parent.getShell(), true);
        JpaEntityImpl entity = fEntity;
        JpaFilterData filter = fNamedQuery.getFilter();
        List<JpaAttributeImpl> attributeList = entity.getAttributeImpls();
        // The dialog is seeded with the selected condition only when the entity has attributes;
        // otherwise it opens with an empty list.
        if (attributeList.size() > 0) {
            // The selected row's own object is handed to the dialog, not a copy. The cast needs a
            // non-empty selection, which the Edit button state and the double-click check both
            // ensure.
            JpaSingleColumnConditionData columnConditionData = (JpaSingleColumnConditionData) ((StructuredSelection) fFilterViewer.getSelection()).getFirstElement();
            // reset the value prefix
            columnConditionData.setELValuePrefix("");
            addDialog.getConditionDataList().add(columnConditionData);
        }
        addDialog.open();
        Object[] resultObjects = addDialog.getResult();
        if ((resultObjects != null) && (resultObjects.length > 0)) {
            Object result = resultObjects[0];
            if (result instanceof JpaRelationalSingleColumnConditionData) {
                // Called with only the entity after the dialog returns a result; the selected
                // condition object was passed to the dialog directly.
                filter.editConditionsList(fEntity);
                queryUpdated();
            }
        }
    }

    /**
     * Dispatches by widget identity; an event from any other widget only refreshes the button
     * states.
     */
    public void handleEvent(Event event) {
        Widget w = event.widget;
        if (w == fAddFilterButton) {
            handleAddFilterBtnPressed();
        } else
            if (w == fEditFilterButton) {
                handleEditFilterBtnPressed();
            } else
                if (w == fRemoveFilterButton) {
                    handleRemoveFilterBtnPressed();
                } else
                    if (w == fUpFilterButton || w == fDownFilterButton) {
                        // Up and Down share one handler, told the direction by this flag.
                        boolean moveUp = (w == fUpFilterButton);
                        handleUpDownFilterBtnPressed(moveUp);
                    } 

        // Runs after every action, since a removal or move can change which rows are selected.
        updateFilterWidgetStates();
    }

    private void handleRemoveFilterBtnPressed() {
        JpaFilterData filter = fNamedQuery.getFilter();
        // Each selected condition is removed in selection order, followed by a single rebuild.
        for (Iterator<?> iter = ((StructuredSelection) fFilterViewer.getSelection()).iterator(); iter.hasNext();) {
            JpaConditionData conditionData = (JpaConditionData) iter.next();
            filter.removeConditionsList(fEntity, conditionData);
        }
        queryUpdated();
    }

    
    /**
     * Move condition up or down in the filter list
     * 
     * @param moveUp
     */
    private void handleUpDownFilterBtnPressed(boolean moveUp) {
        JpaFilterData filter = fNamedQuery.getFilter();
        // Each selected condition is moved one step in the chosen direction, in selection order,
        // before a single rebuild.
        for (Iterator<?> iter = ((StructuredSelection) fFilterViewer.getSelection()).iterator(); iter.hasNext();) {
            JpaConditionData conditionData = (JpaConditionData) iter.next();
            filter.moveConditionsList(fEntity, moveUp, conditionData);
        }
        queryUpdated();
    }
    

    private void queryUpdated() {
        // The query text is rebuilt before the refresh and the notification, so the listener sees
        // the updated value.
        fNamedQuery.rebuildQueryValueFromParts();
        fFilterViewer.refresh();
        queryChangedListener.queryChanged();
    }
    
    /**
     * Refresh. Must be called when the filter content is changed externally
     */
    public void refresh()
    {
        // Safe to call before getContents; it does nothing until the viewer exists.
        if (fFilterViewer != null)
            fFilterViewer.refresh();
    }
    
    public void selectionChanged(SelectionChangedEvent event) {
        updateFilterWidgetStates();
    }


    /**
     * Only the first selected element decides Up and Down. For example, with three rows and the
     * first selected, Up is disabled and Down enabled; with a single row selected, both are
     * disabled.
     */
    public void updateFilterWidgetStates() {
        // Despite the name, this tests whether the selection is empty, not whether the filter list
        // is.
        final boolean isFilterEmpty = fFilterViewer.getSelection().isEmpty();
        fAddFilterButton.setEnabled(true);
        fEditFilterButton.setEnabled(!isFilterEmpty);
        fRemoveFilterButton.setEnabled(!isFilterEmpty);
        fUpFilterButton.setEnabled(!isFilterEmpty);
        fDownFilterButton.setEnabled(!isFilterEmpty);
        if (!isFilterEmpty) {
            JpaConditionData conditionData = (JpaConditionData) ((StructuredSelection) fFilterViewer.getSelection()).getFirstElement();
            fUpFilterButton.setEnabled(fFilterViewer.getElementAt(0) != conditionData);
            fDownFilterButton.setEnabled(fFilterViewer.getElementAt(fFilterViewer.getTable().getItemCount() - 1) != conditionData);
        }
    }
}
