/*
 * Builds and drives the SWT controls for editing one filter condition of a JPA query: an attribute
 * picked from a combo, an operator, and a right-hand side whose editor depends on the operator.
 * update() loads a JpaSingleColumnConditionData into the widgets. The operator selection brings
 * one of four operator pages to the top of a StackLayout, and getAttributeCondition() writes the
 * widgets back into that same data object. Every user change is validated, and the resulting
 * IStatus is pushed to observers of a shared Observable. The nested parts all read the outer
 * attribute combo and condition data, so createControls() and then update() must run before they
 * are used.
 */
package com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.dialog.query;

import com.ibm.jee.jpa.entity.config.internal.model.JpaAttributeImpl;
import com.ibm.jee.jpa.entity.config.internal.model.JpaEntityImpl;
import com.ibm.jee.jpa.entity.config.internal.nls.Messages;
import com.ibm.jee.jpa.entity.config.internal.util.EntityModificationUtil;
import com.ibm.jee.jpa.entity.config.internal.util.InternalJpaSearchUtil;
import com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.SingleTableColumnMaximizer;
import com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.dialog.query.filter.JpaBinaryValueQueryColumn;
import com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.dialog.query.filter.JpaMultiValueQueryColumn;
import com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.dialog.query.filter.JpaQueryVariableValue;
import com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.dialog.query.filter.JpaSingleColumnConditionData;
import com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.dialog.query.filter.JpaSingleQueryColumn;
import com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.dialog.query.filter.JpaSingleValueQueryColumn;
import com.ibm.jee.jpa.entity.config.query.JpaFilterData;
import com.ibm.jee.jpa.entity.config.query.JpaFilterParameter;
import com.ibm.jee.jpa.entity.config.util.JpaEntityConfigImageUtil;
import com.ibm.jee.jpa.entity.config.util.UIPartsUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.jpt.jpa.core.context.java.JavaManyToOneMapping;
import org.eclipse.jpt.jpa.core.context.java.JavaOneToOneMapping;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.dialogs.SelectionStatusDialog;

/**
 * A part of the wizard page that manages filter data.
 *
 */
public class SingleColumnConditionPart
        implements Listener {
    
    /**
     * Top composite under parent, returned by getComposite(). createRoot disposes the previous one
     * before creating a new one.
     */
    private Composite root; // will always exist
    protected Composite wtAttributeConditionComposite;

    /**
     * The four operator pages are siblings inside wtConditionDetailsComposite, and stackLayout
     * shows one of them at a time.
     */
    protected BinaryOperatorPart binaryOperatorPart;
    protected BetweenOperatorPart betweenOperatorPart;
    protected InOperatorPart inOperatorPart;

    protected Combo wtAttributeNameCombo;
    protected Combo wtAttributeOperatorCombo;
    protected Composite wtConditionDetailsComposite;
    protected StackLayout stackLayout;
    /**
     * The condition being edited. update() sets it, and getAttributeCondition() changes it in
     * place and returns it, so the caller's object is the one that gets modified.
     */
    protected JpaSingleColumnConditionData attributeConditionData;

    // keeps a reference to the top composite which is active in this part
    protected OperatorPart topPart;
    /**
     * Page for operators without a right-hand side. It is kept so updateConditionValuesStates can
     * put it on top.
     */
    private UnaryOperatorPart unaryOperatorPart;
    
    // store the parent separately 
    // we need to create/dispose multiple root composites
    // so we need to have access to the parent when we don't have an active root.
    private final Composite parent;

    /**
     * Created lazily by getObservableInstance(). Changes in this part and in its nested parts
     * notify its observers with the current validation status.
     */
    protected ObservableClass fObservable;
    
    /**
     * When true, BinaryOperatorPart.validatePart skips the check that rejects a variable name
     * already used by an existing filter parameter.
     */
    private final boolean isEdit;

    /**
     * Only records the parent and the mode. No widgets exist until createControls() runs, and the
     * combos stay empty until update() is called.
     */
    public SingleColumnConditionPart(final Composite parent, final boolean isEdit) {
        this.parent = parent;
        this.isEdit = isEdit;
    }
    
    /**
     * Create the condition composite.
     * 
     * @param composite the parent composite.
     */
    protected void createAttributeCondtionControl(final Composite composite) {

        // The layout data is read back below as GridData, so this relies on createComposite having
        // assigned a GridData to the composite.
        wtAttributeConditionComposite = UIPartsUtil.createComposite(composite, 3, 1);
        GridData data = (GridData) wtAttributeConditionComposite.getLayoutData();
        // Gives the condition area a preferred width of 350 pixels.
        data.widthHint = 350;
        UIPartsUtil.createLabel(wtAttributeConditionComposite, Messages._UI_Select_An_Attribute, 1);
        wtAttributeNameCombo = UIPartsUtil.createCombo(wtAttributeConditionComposite, SWT.READ_ONLY, 2);
        UIPartsUtil.createLabel(wtAttributeConditionComposite, Messages._UI_Select_An_Operator, 1);
        wtAttributeOperatorCombo = UIPartsUtil.createCombo(wtAttributeConditionComposite, SWT.READ_ONLY, 2);
        createConditionDetailsComposite(wtAttributeConditionComposite);
        // Select
        wtAttributeNameCombo.addListener(SWT.Selection, this);
        // Both combos report to this part's handleEvent. It switches the details page or refreshes
        // the suggested variable name, then validates and notifies observers.
        wtAttributeOperatorCombo.addListener(SWT.Selection, this);

    }

    private void createBetweenOperatorComposite(final Composite parent) {
        betweenOperatorPart = new BetweenOperatorPart();
        betweenOperatorPart.createControl(parent);
    }

    private void createBinaryOperatorComposite(final Composite parent) {
        // A null group text makes BinaryOperatorPart keep its default group label.
        binaryOperatorPart = getNewBinaryOperatorPart(null);
        binaryOperatorPart.createControl(parent);
    }

    /**
     * Create the details panel.
     * 
     * @param parent the parent composite.
     */
    protected void createConditionDetailsComposite(final Composite parent) {
        wtConditionDetailsComposite = UIPartsUtil.createComposite(parent, 1, 3);
        // StackLayout lays out all children but shows only its topControl. Until
        // updateConditionValuesStates sets topControl, no page is visible.
        stackLayout = new StackLayout();
        wtConditionDetailsComposite.setLayout(stackLayout);

        // All pages are built up front. Switching operators later only changes which page is on
        // top, so values typed into a hidden page are not discarded.
        createVariableDetailsComposite(wtConditionDetailsComposite);
    }

    public void createControls() {
        // The root is created with one column and the condition controls are built inside it.
        // Calling this again disposes the whole previous tree and rebuilds it.
        createRoot(1);
        createAttributeCondtionControl(getComposite());
    }

    private void createInOperatorComposite(final Composite parent) {
        inOperatorPart = new InOperatorPart();
        inOperatorPart.createControl(parent);
    }

    /**
     * Creates the root composite and allows for a dynamic number of columns
     * 
     * @param numColumns
     */
    protected void createRoot(final int numColumns) {
        // this is the top level composite; if it already exists, let's dispose it
        if (root != null) {
            // Disposing a composite also disposes its children, so the old widget fields refer to
            // disposed controls until createAttributeCondtionControl assigns new ones.
            root.dispose();
        }
        root = UIPartsUtil.createComposite(getParent(), numColumns, 1);
        
    }
    
    private void createUnaryOperatorComposite(final Composite parent) {
        unaryOperatorPart = new UnaryOperatorPart();
        unaryOperatorPart.createControl(parent);
    }

    /**
     * Create the details panel.
     * 
     * @param parent the parent composite.
     */
    protected void createVariableDetailsComposite(final Composite parent) {
        // Creation order decides the order of the stack's children. The binary page is created
        // last and stored in binaryOperatorPart.
        createUnaryOperatorComposite(parent);
        createBetweenOperatorComposite(parent);
        createInOperatorComposite(parent);
        createBinaryOperatorComposite(parent);
    }

    /**
     * Getter for attributeConditionData.
     * 
     * @return the attributeConditionData data
     */
    public JpaSingleColumnConditionData getAttributeCondition() {
        // TODO should probably create a new object here
        if (attributeConditionData != null) {
            // The LHS is rebuilt only when an attribute is selected. For example, choosing dept.id
            // yields a single-value column whose column name is dept.id. With no selection, the
            // LHS loaded through update() stays as it was.
            if (wtAttributeNameCombo.getSelectionIndex() != -1) {
            	JpaSingleValueQueryColumn svqc = new JpaSingleValueQueryColumn();
                svqc.setVariableValue(new JpaQueryVariableValue());
                svqc.getVariableValue().setColumnName(wtAttributeNameCombo.getItem(wtAttributeNameCombo.getSelectionIndex()));
                attributeConditionData.setLHSQueryColumn(svqc);
            }
            // operator
            attributeConditionData.setOperator(attributeConditionData.getOperatorList().getValue(
                    wtAttributeOperatorCombo.getSelectionIndex()));
            // The operator just stored was looked up by combo index in the same list update()
            // loaded into the combo, so index and value line up. The RHS is then chosen by
            // operator category: unary operators get none, between and in operators take theirs
            // from their pages, and every other operator uses the binary page.
            if (Arrays.asList(JpaSingleColumnConditionData.UNARY_OPERATOR_LIST.getValues()).contains(
                    attributeConditionData.getOperator()))
            {
                // Clears any RHS left over from a previously chosen binary, between or in
                // operator.
                attributeConditionData.setRHSQueryColumn(null);
            }
            else if (Arrays.asList(JpaSingleColumnConditionData.BETWEEN_OPERATOR_LIST.getValues())
                    .contains(attributeConditionData.getOperator()))
            {
                betweenOperatorPart.createRHSQueryColumn(attributeConditionData);
            }
            else if (Arrays.asList(JpaSingleColumnConditionData.IN_OPERATOR_LIST.getValues()).contains(
                    attributeConditionData.getOperator()))
            {
                inOperatorPart.createRHSQueryColumn(attributeConditionData);
            }
            else if (binaryOperatorPart != null) {
                binaryOperatorPart.createRHSQueryColumn(attributeConditionData);
            }
        }
        return attributeConditionData;
    }
    
    /**
     * Maps attributes to the names offered in the combos. A one-to-one or many-to-one attribute
     * expands into one entry per primary key of its target entity: attribute dept targeting an
     * entity with key id gives dept.id. One-to-many and many-to-many attributes are left out, and
     * all other attributes appear by name. The list is returned sorted.
     */
    private List<String> getAttributeNamesForFilter(final List<JpaAttributeImpl> attributeList) {
    	final List<String> attributeNameList = new ArrayList<String>();
        for (JpaAttributeImpl attribute : attributeList) {
        	JpaEntityImpl targetEntity = null;
        	boolean isList = false;
        	if (attribute.getMappingKey() != null && attribute.getMappingKey().equals("oneToOne")) {
        		String entity = ((JavaOneToOneMapping) attribute.getAttribute().getMapping()).getTargetEntity();
        		targetEntity = InternalJpaSearchUtil.getEntityImplByName(
        				attribute.getAttribute().getJpaProject().getProject(), entity, false);
        	} else if (attribute.getMappingKey() != null && attribute.getMappingKey().equals("manyToOne")) {
        		String entity = ((JavaManyToOneMapping) attribute.getAttribute().getMapping()).getTargetEntity();
        		targetEntity = InternalJpaSearchUtil.getEntityImplByName(
        				attribute.getAttribute().getJpaProject().getProject(), entity, false);
        	} else if (attribute.getMappingKey() != null && (attribute.getMappingKey().equals("oneToMany") ||
        			attribute.getMappingKey().equals("manyToMany"))) {
        		isList = true;
        	}        	
            
            // A target entity with several primary key attributes produces several entries, such
            // as dept.code and dept.region.
            if (targetEntity != null) {
            	List<JpaAttributeImpl> primaryKeys = targetEntity.getPrimaryKeyAttributeImpls();
            	for (JpaAttributeImpl key : primaryKeys) {
            		attributeNameList.add(attribute.getAttributeName() + "." + key.getAttributeName());
            	}
            } else if (!isList) {
            	// Reached by plain attributes and by to-one relations whose target entity lookup
            	// returned null; both appear under their own name.
            	attributeNameList.add(attribute.getAttributeName());
            }
        }
        Collections.sort(attributeNameList);
        return attributeNameList;
    }    
    
    /**
     * Getter for composite.
     * 
     * @return the composite.
     */
    public Composite getComposite() {
        return root;
    }

    /**
     * Creates a new BinaryOperatorPart
     * 
     * @param groupText
     * 
     * @return BinaryOperatorPart a new binary operator part
     */
    private BinaryOperatorPart getNewBinaryOperatorPart(String groupText) {
        return new BinaryOperatorPart(groupText);
    }

    public Observable getObservable() {
        return getObservableInstance();
    }

    /**
     * Create the fObservable if necessary
     * 
     * @return the Observable class
     */
    private ObservableClass getObservableInstance() {
        // Lazily creating the instance lets getObservable() be called before any change has
        // happened.
        if (fObservable == null) {
            fObservable = new ObservableClass();
        }
        return fObservable;
    }

    /**
     * Getter for parent.
     * 
     * @return the parent.
     */
    private Composite getParent() {
        return parent;
    }

    /**
     * A change of operator swaps the details page. A change of attribute regenerates the binary
     * page's suggested variable name unless the user has edited it. In every case, including
     * events from other widgets, observers then receive the fresh validation status.
     */
    public void handleEvent(Event event) {
        if (event.widget == wtAttributeOperatorCombo) {
            updateConditionValuesStates();
        }
        else if (event.widget == wtAttributeNameCombo) {
            binaryOperatorPart.updateVariableNameTextForComboChange();
        }
        // setChanged must come before notifyObservers, because java.util.Observable skips
        // notification while its changed flag is clear.
        getObservableInstance().setChanged();
        getObservable().notifyObservers(validateWholePart());
    }    
    
    /*
     * Updates everything that could have changed
     */
    public void update(final JpaSingleColumnConditionData attributeConditionData) {
        // Order matters here. The combos are filled first, the RHS is then pushed into the page
        // matching its type, and only afterwards is the page chosen, since
        // updateConditionValuesStates reads the operator combo's text.
        this.attributeConditionData = attributeConditionData;
        updateAttributeNameCombo(attributeConditionData);
        // operator
        wtAttributeOperatorCombo.setItems(attributeConditionData.getOperatorList().getValues());
        if (attributeConditionData.getOperator() != null) {
            int itemIndexByValue = attributeConditionData.getOperatorList().getItemIndexByValue(
                    attributeConditionData.getOperator());
            wtAttributeOperatorCombo.select(itemIndexByValue);
        }

        // The runtime class of the RHS decides which page receives its values. A null RHS, as
        // stored for unary operators, matches no branch and leaves every page unchanged.
        if (attributeConditionData.getRHSQueryColumn() instanceof JpaSingleValueQueryColumn) {
            binaryOperatorPart.updateWidgets(attributeConditionData.getRHSQueryColumn());
        } else if (attributeConditionData.getRHSQueryColumn() instanceof JpaBinaryValueQueryColumn) {
            betweenOperatorPart.updateWidgets(attributeConditionData.getRHSQueryColumn());
        } else if (attributeConditionData.getRHSQueryColumn() instanceof JpaMultiValueQueryColumn) {
            inOperatorPart.updateWidgets(attributeConditionData.getRHSQueryColumn());
        }
        updateConditionValuesStates();
        
        getObservableInstance().setChanged();
        getObservable().notifyObservers(validateWholePart());
    }

    /**
     * @param attributeConditionData
     */
    protected void updateAttributeNameCombo(final JpaSingleColumnConditionData attributeConditionData) {
        wtAttributeNameCombo.removeAll();
        // The attribute combo and the constant combos both take their entries from
        // getAttributeNamesForFilter, so they offer the same names.
        List<String> stringAttributeList = getAttributeNamesForFilter(attributeConditionData.getColumnList());
        wtAttributeNameCombo.setItems(stringAttributeList.toArray(new String[stringAttributeList.size()]));

        if (attributeConditionData.getColumnName() != null) {
        	// indexOf gives -1 when the stored column name is not among the listed names. SWT then
        	// ignores the select call and the combo stays without a selection, which
        	// validateWholePart reports as an error.
        	wtAttributeNameCombo.select(stringAttributeList.indexOf(attributeConditionData.getColumnName()));
          }
    }

    protected void updateConditionValuesStates() {
        if (wtAttributeOperatorCombo != null && wtAttributeNameCombo != null) {
            // The page is chosen from the operator's text, not its index. When nothing is selected
            // the text is empty, matches no list, and falls through to the binary page.
            String attributeOperatorText = wtAttributeOperatorCombo.getText();
            if (attributeOperatorText != null) {
                if (Arrays.asList(JpaSingleColumnConditionData.UNARY_OPERATOR_LIST.getValues()).contains(
                    attributeOperatorText))
                {
                    stackLayout.topControl = unaryOperatorPart.getComposite();
                    topPart = unaryOperatorPart;
                }
                else if (Arrays.asList(JpaSingleColumnConditionData.BETWEEN_OPERATOR_LIST.getValues()).contains(
                        attributeOperatorText))
                {
                    // Both constant combos are refilled before the page is shown, so they list the
                    // current attribute names.
                    betweenOperatorPart.highValuePart.updateConstantValueCombo();
                    betweenOperatorPart.lowValuePart.updateConstantValueCombo();
                    stackLayout.topControl = betweenOperatorPart.getComposite();
                    topPart = betweenOperatorPart;
                }
                else if (Arrays.asList(JpaSingleColumnConditionData.IN_OPERATOR_LIST.getValues()).contains(
                        attributeOperatorText))
                {
                    stackLayout.topControl = inOperatorPart.getComposite();
                    topPart = inOperatorPart;
                }
                else {
                    binaryOperatorPart.updateConstantValueCombo();
                    stackLayout.topControl = binaryOperatorPart.getComposite();
                    topPart = binaryOperatorPart;
                }
            }
            // StackLayout only shows the new topControl after the composite is laid out again.
            wtConditionDetailsComposite.layout();
        }
    }

    /**
     * Validate the attribute condition.
     * 
     * @return IStatus
     */
    private IStatus validateWholePart() {
    	// Checks run in order and the first failure wins: an attribute must be selected, then an
    	// operator, and then the active page validates itself. While topPart is still null, only
    	// the two selection checks apply.
    	IStatus status = new Status(IStatus.OK, "com.ibm.jee.jpa.entity.config", "");
        if (wtAttributeNameCombo.getSelectionIndex() == -1) {
            status = new Status(IStatus.ERROR, "com.ibm.jee.jpa.entity.config", Messages._UI_You_Must_Select_Attribute);
        }
        else if (wtAttributeOperatorCombo.getSelectionIndex() == -1) {
            status = new Status(IStatus.ERROR, "com.ibm.jee.jpa.entity.config", Messages._UI_You_Must_Select_Operator);
        }
        else if (topPart != null) {
            status = topPart.validatePart();
        }
        return status;
    }

    /**
     * Identifies pieces of a composite for a control.
     * 
     * 
     */
    protected interface OperatorPart {
        /**
         * Common contract of the four operator pages. topPart holds whichever page is on top, so
         * validateWholePart can delegate to it without knowing its type.
         */
        public void createControl(Composite parent);

        public String getColumnNameText();

        public Composite getComposite();

        /**
         * Returns an OK status, or an error status whose message describes what is missing on this
         * page.
         */
        public IStatus validatePart();
    }

    /**
     * BetweenOperatorPart allows users to specify low and high values.
     * 
     * 
     */
    protected class BetweenOperatorPart
            implements OperatorPart {
        /**
         * Parent of the low and high value pages. This composite is what the stack shows for
         * between operators.
         */
        protected Composite betweenOperatorComposite;

        protected BinaryOperatorPart lowValuePart;
        protected BinaryOperatorPart highValuePart;

        public void createControl(final Composite parent) {
            betweenOperatorComposite = UIPartsUtil.createComposite(parent, 1, 1);
            // Low Value
            lowValuePart = getNewBinaryOperatorPart(Messages._UI_Select_Low_Value);
            lowValuePart.createControl(betweenOperatorComposite);
            // High Value
            highValuePart = getNewBinaryOperatorPart(Messages._UI_Select_High_Value);
            highValuePart.createControl(betweenOperatorComposite);
        }

        /**
         * Create a JpaBinaryValueQueryColumn.
         * 
         * @param columnConditionData the data which includes Attribute, operator and value information.
         */
        public void createRHSQueryColumn(final JpaSingleColumnConditionData columnConditionData) {
        	// The low and high values are built independently by their own pages, each following
        	// the variable or constant rules of createQueryVariableValue.
        	JpaBinaryValueQueryColumn svqc = new JpaBinaryValueQueryColumn();
            // create low value
            JpaQueryVariableValue qvv = lowValuePart.createQueryVariableValue();
            svqc.setLowValue(qvv);

            // create high value
            qvv = highValuePart.createQueryVariableValue();
            svqc.setHighValue(qvv);

            columnConditionData.setRHSQueryColumn(svqc);
        }

        public String getColumnNameText() {
            return wtAttributeNameCombo.getText();
        }

        public Composite getComposite() {
            return betweenOperatorComposite;
        }

        /**
         * @param column
         */
        public void updateWidgets(final JpaSingleQueryColumn column) {
            // The column must be a JpaBinaryValueQueryColumn. update() only routes that type here.
            lowValuePart.updateWidgets(((JpaBinaryValueQueryColumn) column).getLowValue());
            highValuePart.updateWidgets(((JpaBinaryValueQueryColumn) column).getHighValue());
        }

        public IStatus validatePart() {
            IStatus status = new Status(IStatus.OK, "com.ibm.jee.jpa.entity.config", "");
            // populate values
            status = lowValuePart.validatePart();
            // High is validated only when low passed, so at most one error is reported at a time.
            if (status.isOK()) {
                status = highValuePart.validatePart();
            }
            return status;
        }
    }

    /**
     * BinaryOperatorPart creates the composite which allows users to specify a binary operator.
     * 
     * 
     */
    public class BinaryOperatorPart
            implements OperatorPart, Listener, ModifyListener {
        /**
         * Prefix that marks a named query parameter. createQueryVariableValue adds it and
         * updateWidgets strips it again for display.
         */
        private static final String COLON = ":"; //$NON-NLS-1$
        protected Composite binaryOperatorComposite;
        protected Button fIsConstantButton;
        protected Button fIsVariableButton;
        protected Combo wtConstantValueComboText;
        protected Text wtVariableValueText;
        /**
         * Holds a clone of the last value loaded by updateWidgets, so the loaded object itself is
         * never modified through this field.
         */
        protected JpaQueryVariableValue queryVariableValue = new JpaQueryVariableValue();
        /**
         * Mirrors the radio buttons. It starts true because the variable radio is created
         * selected, and createQueryVariableValue reads it to pick the mode.
         */
        protected boolean isVariableName = true;
        /**
         * Set by modifyText. While true, selecting another attribute no longer overwrites the
         * variable name field.
         */
        protected boolean variableValueModified = false;        
        /**
         * Default group label, replaced only by a non-empty constructor argument.
         */
        protected String groupText = Messages._UI_Select_Parameter;

        /**
         * Constructor for BinaryOperatorPart.
         * 
         * @param groupText the group text.
         */
        public BinaryOperatorPart(String groupText) {
            // Null or empty text keeps the default label.
            if (groupText != null && groupText.length() > 0) {
                this.groupText = groupText;
            }
        }

        public void createControl(final Composite parent) {
            binaryOperatorComposite = UIPartsUtil.createComposite(parent, 1, 1);

            Group binaryGroup = UIPartsUtil.createGroup(binaryOperatorComposite, 3, 1, groupText);
            // The variable radio starts selected, matching isVariableName and the enabled text
            // field.
            fIsVariableButton = UIPartsUtil.createRadioButton(binaryGroup, Messages._UI_Variable_Name, 1, true);

            UIPartsUtil.createLabel(binaryGroup, COLON, 1);
            wtVariableValueText = UIPartsUtil.createTextField(binaryGroup, 1);
            wtVariableValueText.setEnabled(true);
            // The text field reports to both handleEvent, which revalidates, and modifyText, which
            // tracks whether the user has changed the suggested name.
            wtVariableValueText.addListener(SWT.Modify, this);
            wtVariableValueText.addModifyListener(this);

            fIsConstantButton = UIPartsUtil.createRadioButton(binaryGroup, Messages._UI_Constant, 1, false);
            UIPartsUtil.createLabel(binaryGroup, "", 1); //$NON-NLS-1$
            wtConstantValueComboText = UIPartsUtil.createCombo(binaryGroup, SWT.BORDER, 1);
            // Starts disabled because constant mode is not selected initially.
            wtConstantValueComboText.setEnabled(false);
            wtConstantValueComboText.addListener(SWT.Modify, this);

            // Events
            fIsConstantButton.addListener(SWT.Selection, this);
            fIsVariableButton.addListener(SWT.Selection, this);
        }

        /**
         * Builds a fresh value from the widgets with exactly one of name and value set. Constant
         * mode stores the combo text, and variable mode stores the text with a leading colon. It
         * reads the outer attributeConditionData and attribute combo, so update() must have run
         * first.
         */
        protected JpaQueryVariableValue createQueryVariableValue() {

            JpaQueryVariableValue qvv = new JpaQueryVariableValue();
            String value = "";
            if (isVariableName == false) {
                value = wtConstantValueComboText.getText();                
                String column = getColumnNameText();
                String type = "";
                
                // Check to see if you've selected the attribute name
                List<JpaAttributeImpl> attributes = attributeConditionData.getColumnList();
                // The loop checks whether the constant is itself an attribute name, in which case
                // it is used unchanged. It also picks up the declared type of the selected
                // attribute; once a match is found, the loop stops and the type is no longer
                // needed.
                boolean found = false;
                Iterator<JpaAttributeImpl> iter = attributes.iterator();
                while (iter.hasNext()) {
                	JpaAttributeImpl attribute = iter.next();
                	if (value.equals(attribute.getAttributeName())) {
                		found = true;
                		break;
                	} else if (column.equals(attribute.getAttributeName())) {
                		type = attribute.getAttributeType();
                	}
                }
                
            	// String constants get single quotes unless they already start or end with one. If
            	// name is of type java.lang.String, Smith becomes 'Smith', while 'Smith' or an
            	// attribute name such as city stays unchanged. A selection such as dept.id matches
            	// no attribute name, so the type stays empty and nothing is quoted.
            	if (!found && value.length() > 0 && !(value.charAt(0) == '\'') && !(value.charAt(value.length()-1) == '\'') && 
            			(type.equals("java.lang.String"))) {
                	value="'" + value + "'";
                }                  

                qvv.setVariableValue(value);
                qvv.setVariableName(null);
                return qvv;
            }
            value = wtVariableValueText.getText();
            // indexOf is 0 only when the text already starts with a colon. Otherwise a colon is
            // prepended: deptId gives :deptId, :deptId is kept, and empty text gives a lone colon.
            if (value.indexOf(BinaryOperatorPart.COLON) != 0) {
                value = BinaryOperatorPart.COLON + value;
            }
            qvv.setVariableName(value);
            qvv.setVariableValue(null);
            return qvv;
        }

        /**
         * Create a JpaSingleValueQueryColumn.
         * 
         * @param columnConditionData the data.
         */
        public void createRHSQueryColumn(final JpaSingleColumnConditionData columnConditionData) {
        	// Wraps the single value from createQueryVariableValue and replaces the data's RHS
        	// with it.
        	JpaSingleValueQueryColumn svqc = new JpaSingleValueQueryColumn();
            JpaQueryVariableValue qvv = createQueryVariableValue();
            svqc.setVariableValue(qvv);
            columnConditionData.setRHSQueryColumn(svqc);
        }

        public String getColumnNameText() {
            // Returns null only before createAttributeCondtionControl has created the combo.
            return wtAttributeNameCombo != null ? wtAttributeNameCombo.getText() : null;
        }

        public Composite getComposite() {
            return binaryOperatorComposite;
        }

        /**
         * Walks the existing filter parameters in order, and increments the candidate through
         * EntityModificationUtil.increment whenever it equals a parameter name, repeating the walk
         * until no parameter matches. With null
         * filter data the suggestion comes back unchanged. A RuntimeException ends the walk early
         * and returns the name reached so far.
         */
        private String getUniqueVariableName(String suggestedName,JpaFilterData jpaFilterData) {
        	
        	String varName = suggestedName;
        	try {
	        	if(jpaFilterData != null) {
		        	 boolean clash = true;
		        	 while (clash) {
		        		 clash = false;
			        	 for(JpaFilterParameter filter : jpaFilterData.getParameters()) {
			        		 if(varName.equals(filter.getParameterName())) {
			        			 varName = EntityModificationUtil.increment(varName);
			        			 clash = true;
			        		 }
			        	 }
		        	 }
	        	}
        	} catch(RuntimeException re) {
        		// keep the name found so far
        	}
        	return varName;
        }
        
        /*
         * (non-Javadoc)
         * 
         * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
         */
        public void handleEvent(Event event) {
            // Both radios report here. The constant radio's state alone decides which input is
            // enabled and sets isVariableName. Other events, such as text changes, only trigger
            // revalidation.
            if (event.widget == fIsConstantButton || event.widget == fIsVariableButton) {
                if (fIsConstantButton.getSelection()) {
                    isVariableName = false;
                    wtConstantValueComboText.setEnabled(true);
                    wtVariableValueText.setEnabled(false);
                }
                else {
                    isVariableName = true;
                    wtConstantValueComboText.setEnabled(false);
                    wtVariableValueText.setEnabled(true);
                }
            }
            // This reports the whole outer part's status, not just this page's, so the observers
            // always see the first error in the complete condition.
            getObservableInstance().setChanged();
            getObservable().notifyObservers(validateWholePart());
        }

        /**
         * Updates the contents of the constant combo box based on current selection.
         */
        protected void updateConstantValueCombo() {
            // Fills the constant choices with the same attribute names the attribute combo shows.
            // The combo is not read-only, so free text can still be typed.
            wtConstantValueComboText.removeAll();
            List<JpaAttributeImpl> columnList = attributeConditionData.getColumnList();
            List<String> stringColumnList = getAttributeNamesForFilter(columnList);
            if (stringColumnList != null) {
                Collections.sort(stringColumnList);
                wtConstantValueComboText.setItems(stringColumnList.toArray(new String[stringColumnList.size()]));
            }
        }

        protected void updateVariableNameText() {
            // create a new variable name
            String columnName = getColumnNameText();
            // The suggestion is derived from the selected attribute. Dots become underscores, so
            // dept.id gives dept_id. The result is then made a legal Java identifier and made
            // unique among the existing filter parameters.
            String variableName = EntityModificationUtil.legalizeJavaIdentifier(columnName.replace( '.', '_' ));

            wtVariableValueText.setText(getUniqueVariableName(variableName,attributeConditionData.getJpaFilterData()));          
        }

        public void updateVariableNameTextForComboChange() {
            // Keeps a name the user typed, but replaces one that was only suggested.
            if (!variableValueModified) {
                updateVariableNameText();
            }
        }

        public void updateWidgets(final JpaQueryVariableValue singlevalue) {
            // Cloning keeps later edits to the widgets away from the value passed in.
            queryVariableValue = (JpaQueryVariableValue) singlevalue.clone();
            updateConstantValueCombo();
            // The suggested name is written first. A loaded variable name below replaces it, while
            // in constant mode the suggestion stays in the disabled text field.
            updateVariableNameText();

            // A value counts as constant only when it has a value and no name. Everything else,
            // including an entirely empty value, opens in variable mode.
            if (queryVariableValue.getVariableName() == null && queryVariableValue.getVariableValue() != null) {
                fIsConstantButton.setSelection(true);
                fIsVariableButton.setSelection(false);
                wtConstantValueComboText.setEnabled(true);
                wtVariableValueText.setEnabled(false);
                isVariableName = false;
                wtConstantValueComboText.setText(queryVariableValue.getVariableValue());
            }
            else {
                fIsVariableButton.setSelection(true);
                fIsConstantButton.setSelection(false);
                wtConstantValueComboText.setEnabled(false);
                wtVariableValueText.setEnabled(true);
                isVariableName = true;
                if (queryVariableValue.getVariableName() != null) {
                    String text = queryVariableValue.getVariableName();
                    // Stored names carry the colon but the field shows them without it, so :deptId
                    // is displayed as deptId. createQueryVariableValue adds the colon back.
                    if (text.indexOf(BinaryOperatorPart.COLON) == 0) {
                        // trim off the colon
                        text = text.substring(1);
                    }
                    wtVariableValueText.setText(text);
                }
            }
        }

        public void updateWidgets(final JpaSingleQueryColumn singleValue) {
            // The column must be a JpaSingleValueQueryColumn. update() only routes that type here.
            updateWidgets(((JpaSingleValueQueryColumn) singleValue).getVariableValue());
        }

        /**
         * Only the input of the selected mode is checked. Text that is empty or only whitespace is
         * an error in either mode.
         */
        public IStatus validatePart() {

            if (fIsConstantButton.getSelection()
                    && (wtConstantValueComboText.getText() == null || wtConstantValueComboText.getText().trim()
                            .equals(""))) {
            	return new Status(IStatus.ERROR, "com.ibm.jee.jpa.entity.config", Messages._UI_You_Must_Enter_Constant);
            }
            else if (fIsVariableButton.getSelection()
                    && (wtVariableValueText.getText() == null || wtVariableValueText.getText().trim()
                            .equals(""))) {
            	return new Status(IStatus.ERROR, "com.ibm.jee.jpa.entity.config", Messages._UI_You_Must_Enter_Variable);
            } 
            // Variable name check only in create mode
            else if (fIsVariableButton.getSelection() && !isEdit) {
            	// The field text is compared with each existing parameter name exactly as typed,
            	// without the colon that createQueryVariableValue would add, and the first match
            	// produces the error.
            	JpaFilterData jpaFilterData = attributeConditionData.getJpaFilterData();
            	String currentFilter = wtVariableValueText.getText();
            	if(jpaFilterData != null) {
   		        	 for(JpaFilterParameter filter : jpaFilterData.getParameters()) {
   		        		 if(currentFilter.equals(filter.getParameterName())) {
   		        			return new Status(IStatus.ERROR, "com.ibm.jee.jpa.entity.config", Messages.variableNameAlreadyExists + ":" + " " + currentFilter + ".  " + Messages.SingleColumnConditionPart_12);
   		        		 }
   		        	 }
            	}
            }
            return new Status(IStatus.OK, "com.ibm.jee.jpa.entity.config", "");
        }

        /* (non-Javadoc)
         * @see org.eclipse.swt.events.ModifyListener#modifyText(org.eclipse.swt.events.ModifyEvent)
         */
        public void modifyText(final ModifyEvent event) {
            // Compares the variable text with the selected attribute's raw combo item, and any
            // other text counts as user-modified. With no attribute selected it counts as
            // unmodified, so the next attribute selection fills in a suggestion.
            final int selectionIndex = wtAttributeNameCombo.getSelectionIndex();
            if (selectionIndex >= 0) {
                variableValueModified = !wtAttributeNameCombo.getItem(selectionIndex).equals(wtVariableValueText.getText());
            }
            else {
                variableValueModified = false;
            }
        }
    }

    /**
     * InOperatorPart lets users maintain the list of values for an IN operator.
     * 
     * 
     */
    protected class InOperatorPart
            implements OperatorPart, Listener, ISelectionChangedListener {
        /**
         * Working copy of the IN values, owned by this page and used as the viewer's input. The
         * table shows the values in list order.
         */
        protected List<JpaQueryVariableValue> multiQueryVariableValues = new ArrayList<JpaQueryVariableValue>();
        protected Composite inOperatorComposite;
        private TableViewer fAllValuesViewer;
        private Button fAddButton;
        private Button fEditButton;
        private Button fRemoveButton;
        private Button fUpButton;
        private Button fDownButton;
        private ILabelProvider fAllAttributesLabelProvider;
        private IStructuredContentProvider fAllAttributesContentProvider;

        public void createControl(final Composite parent) {
            inOperatorComposite = UIPartsUtil.createComposite(parent, 2, 1);

            // Values table
            fAllValuesViewer = new TableViewer(inOperatorComposite, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
            // The table allows multiple selection. Remove acts on every selected value, while edit
            // and move act only on the first.
            fAllValuesViewer.addSelectionChangedListener(this);
            TableColumn tc = new TableColumn(fAllValuesViewer.getTable(), SWT.NONE);
            tc.setText(Messages._UI_Values);
            fAllValuesViewer.setColumnProperties(new String[] {
                "Values" //$NON-NLS-1$
            });
            fAllValuesViewer.setContentProvider(getAllColsContentProvider());
            fAllValuesViewer.setLabelProvider(getAllColsLabelProvider());
            fAllValuesViewer.getTable().setHeaderVisible(true);
            new SingleTableColumnMaximizer(fAllValuesViewer.getTable());
            GridData data = new GridData(GridData.FILL_BOTH);
            fAllValuesViewer.getTable().setLayoutData(data);

            // Buttons
            Composite buttonComposite = UIPartsUtil.createComposite(inOperatorComposite, 1, 1);
            data = new GridData();
            buttonComposite.setLayoutData(data);
            ((GridLayout) buttonComposite.getLayout()).horizontalSpacing = 1;
            ((GridLayout) buttonComposite.getLayout()).marginWidth = 1;

            fAddButton = UIPartsUtil.createPushButton(buttonComposite, "", 1, false); //$NON-NLS-1$
            fAddButton.setImage(JpaEntityConfigImageUtil.getAddSize16Image());
            fEditButton = UIPartsUtil.createPushButton(buttonComposite, "", 1, false); //$NON-NLS-1$
            fEditButton.setImage(JpaEntityConfigImageUtil.getEditSize16Image());
            fRemoveButton = UIPartsUtil.createPushButton(buttonComposite, "", 1, false); //$NON-NLS-1$
            fRemoveButton.setImage(JpaEntityConfigImageUtil.getRemoveSize16Image());
            fUpButton = UIPartsUtil.createPushButton(buttonComposite, "", 1, false); //$NON-NLS-1$
            fUpButton.setImage(JpaEntityConfigImageUtil.getUpArrowSize16Image());
            fDownButton = UIPartsUtil.createPushButton(buttonComposite, "", 1, false); //$NON-NLS-1$
            fDownButton.setImage(JpaEntityConfigImageUtil.getDownArrowSize16Image());

            // Events
            fAddButton.addListener(SWT.Selection, this);
            fEditButton.addListener(SWT.Selection, this);
            fRemoveButton.addListener(SWT.Selection, this);
            fUpButton.addListener(SWT.Selection, this);
            fDownButton.addListener(SWT.Selection, this);
        }

        /**
         * Create a JpaMultiValueQueryColumn.
         * 
         * @param columnConditionData the data.
         */
        public void createRHSQueryColumn(final JpaSingleColumnConditionData columnConditionData) {
            JpaMultiValueQueryColumn mvqc = new JpaMultiValueQueryColumn();
            // The list is cleared before the page's current values are added; addAll adds the same
            // value objects, not copies.
            mvqc.getMultiValues().clear();
            mvqc.getMultiValues().addAll(multiQueryVariableValues);
            columnConditionData.setRHSQueryColumn(mvqc);
        }

        private IContentProvider getAllColsContentProvider() {
            if (fAllAttributesContentProvider == null) {
                fAllAttributesContentProvider = new IStructuredContentProvider() {
                    public void dispose() {
                    }

                    public Object[] getElements(final Object inputElement) {
                        Object[] ret = new Object[0];
                        // Any input other than a List yields no rows.
                        if (inputElement instanceof List) {
                            List<?> allValuesList = (List<?>) inputElement;
                            ret = allValuesList.toArray(new Object[allValuesList.size()]);
                        }
                        return ret;
                    }

                    public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {
                    }
                };
            }
            return fAllAttributesContentProvider;
        }

        private IBaseLabelProvider getAllColsLabelProvider() {
            if (fAllAttributesLabelProvider == null) {
                fAllAttributesLabelProvider = new ILabelProvider() {
                    public void addListener(final ILabelProviderListener listener) {
                    }

                    public void dispose() {
                    }

                    public Image getImage(final Object element) {
                        return null;
                    }

                    // shows the variable name, or the constant value if there is no name
                    public String getText(final Object element) {
                        JpaQueryVariableValue value = (JpaQueryVariableValue) element;
                        if (value.getVariableName() != null) {
                            return value.getVariableName();
                        }
                        return value.getVariableValue();
                    }

                    public boolean isLabelProperty(final Object element, final String property) {
                        return false;
                    }

                    public void removeListener(final ILabelProviderListener listener) {
                    }
                };
            }
            return fAllAttributesLabelProvider;
        }

        public String getColumnNameText() {
            return wtAttributeNameCombo.getText();
        }

        public Composite getComposite() {
            return inOperatorComposite;
        }

        /**
         * A new empty value is edited in the dialog. On OK the dialog's result is appended rather
         * than qvv, because computeResult builds a fresh object. Observers are notified even when
         * the dialog is cancelled.
         */
        private void handleAddButtonPressed() {
            JpaQueryVariableValue qvv = new JpaQueryVariableValue();
            VariableValueDialog dialog = new VariableValueDialog(getComposite().getShell(), qvv, false);
            if (dialog.open() == Window.OK) {
                multiQueryVariableValues.add((JpaQueryVariableValue) dialog.getFirstResult());
                // Setting the input here also covers a list that was never loaded through
                // updateWidgets.
                fAllValuesViewer.setInput(multiQueryVariableValues);
                fAllValuesViewer.refresh();
            }
            getObservableInstance().setChanged();
            getObservable().notifyObservers(validateWholePart());
        }

        private void handleEditButtonPressed() {
            // The edit button is enabled only while something is selected, so a first element
            // exists here.
            JpaQueryVariableValue qvv = (JpaQueryVariableValue) ((IStructuredSelection) fAllValuesViewer.getSelection())
                    .getFirstElement();
            // edit a copy so that a cancelled dialog leaves the value untouched
            VariableValueDialog dialog = new VariableValueDialog(getComposite().getShell(),
                    (JpaQueryVariableValue) qvv.clone(), true);
            if (dialog.open() == Window.OK) {
                // The original is located with indexOf and replaced by the dialog's new object.
                // The clone given to the dialog is not the one stored.
                multiQueryVariableValues.set(multiQueryVariableValues.indexOf(qvv),
                        (JpaQueryVariableValue) dialog.getFirstResult());
                fAllValuesViewer.refresh();
            }
            getObservableInstance().setChanged();
            getObservable().notifyObservers(validateWholePart());
        }

        public void handleEvent(final Event event) {
            Widget widget = event.widget;
            if (widget == fAddButton) {
                handleAddButtonPressed();
            }
            else if (widget == fEditButton) {
                handleEditButtonPressed();
            }
            else if (widget == fRemoveButton) {
                handleRemoveButtonPressed();
            }
            else if (widget == fUpButton || widget == fDownButton) {
                boolean moveUp = widget == fUpButton;
                handleUpDownButtonPressed(moveUp);
            }
            // Button states are recomputed after every action, because the selection or the list
            // order may have changed.
            updateWidgetStates();
        }

        private void handleRemoveButtonPressed() {
            // Removes every selected value, not just the first.
            multiQueryVariableValues.removeAll(((IStructuredSelection) fAllValuesViewer.getSelection()).toList());
            fAllValuesViewer.refresh();
            getObservableInstance().setChanged();
            getObservable().notifyObservers(validateWholePart());
        }

        private void handleUpDownButtonPressed(final boolean moveUp) {
            // Only the first selected value moves. updateWidgetStates disables Up on the first row
            // and Down on the last, which keeps toMoveIndex inside the list; for example, moving
            // the second of three rows up swaps indices 1 and 0.
            Object source = ((IStructuredSelection) fAllValuesViewer.getSelection()).getFirstElement();
            int currentIndex = multiQueryVariableValues.indexOf(source);
            int toMoveIndex = moveUp ? currentIndex - 1 : currentIndex + 1;
            // swap the selected value with its neighbour
            Object destination = multiQueryVariableValues.get(toMoveIndex);
            multiQueryVariableValues.set(toMoveIndex, (JpaQueryVariableValue) source);
            multiQueryVariableValues.set(currentIndex, (JpaQueryVariableValue) destination);
            // No notification is sent here. validatePart only checks the list size, which a swap
            // leaves unchanged.
            fAllValuesViewer.refresh();
        }

        public void selectionChanged(final SelectionChangedEvent event) {
            updateWidgetStates();
        }

        public void updateWidgets(final JpaSingleQueryColumn attribute) {
            // Each value is cloned, so edits in this page stay separate from the loaded column
            // until getAttributeCondition builds a new one.
            List<JpaQueryVariableValue> origMultiValues = ((JpaMultiValueQueryColumn) attribute).getMultiValues();
            multiQueryVariableValues.clear();
            for (JpaQueryVariableValue origValue : origMultiValues) {
                JpaQueryVariableValue newValue = (JpaQueryVariableValue) origValue.clone();
                multiQueryVariableValues.add(newValue);
            }
            fAllValuesViewer.setInput(multiQueryVariableValues);
            fAllValuesViewer.refresh();
            updateWidgetStates();
        }

        public void updateWidgetStates() {
            // The name refers to the selection, not the list: the buttons depend on whether a row
            // is selected.
            boolean isValuesEmpty = fAllValuesViewer.getSelection().isEmpty();
            fEditButton.setEnabled(!isValuesEmpty);
            fRemoveButton.setEnabled(!isValuesEmpty);
            fUpButton.setEnabled(!isValuesEmpty);
            fDownButton.setEnabled(!isValuesEmpty);
            if (!isValuesEmpty) {
                // the first value cannot move up, the last one cannot move down
                Object conditionData = ((StructuredSelection) fAllValuesViewer.getSelection()).getFirstElement();
                // Elements are compared by identity with the first and last table rows. With three
                // values and the first one selected, Up is disabled and Down stays enabled.
                fUpButton.setEnabled(fAllValuesViewer.getElementAt(0) != conditionData);
                fDownButton.setEnabled(fAllValuesViewer.getElementAt(fAllValuesViewer.getTable().getItemCount() - 1)
                        != conditionData);
            }
        }

        public IStatus validatePart() {
            IStatus status = new Status(IStatus.OK, "com.ibm.jee.jpa.entity.config", "");
            // An IN condition needs at least one value.
            if (multiQueryVariableValues.size() == 0) {
                status = new Status(IStatus.ERROR, "com.ibm.jee.jpa.entity.config", Messages._UI_You_Must_Enter_Value);
            }
            return status;
        }
    }

    /**
     * A simple observable class
     */
    protected class ObservableClass
            extends Observable {

        /**
         * The method setChanged is made public
         * 
         * @see java.util.Observable#setChanged()
         */
        public synchronized void setChanged() {
            // Observable.setChanged is protected. This override widens it to public, so the outer
            // part and the nested parts can flag a change just before notifyObservers.
            super.setChanged();
        }
    }

    /**
     * UnaryOperatorPart creates a composite for unary operators.
     * 
     * 
     */
    protected class UnaryOperatorPart
            implements OperatorPart {
        protected Composite unaryOperatorComposite;

        public void createControl(final Composite parent) {
            // The page is an empty composite because these operators take no right-hand side.
            // getAttributeCondition sets the RHS to null for them.
            unaryOperatorComposite = UIPartsUtil.createComposite(parent, 1, 1);
        }

        public String getColumnNameText() {
            return wtAttributeNameCombo.getText();
        }

        public Composite getComposite() {
            return unaryOperatorComposite;
        }

        public IStatus validatePart() {
            // always ok
        	return new Status(IStatus.OK, "com.ibm.jee.jpa.entity.config", "");
        }
    }

    /**
     * VariableValueDialog is a dialog which allows users to choose and edit between binary operator values.
     * 
     * 
     */
    protected class VariableValueDialog
            extends SelectionStatusDialog {
        /**
         * Starts as the value to prefill. After OK, computeResult replaces it with the value built
         * from the widgets.
         */
        private JpaQueryVariableValue queryVariableValue;
        /**
         * The dialog's own binary page, separate from the outer one. When building a value it
         * still reads the outer attribute combo and condition data.
         */
        private BinaryOperatorPart binaryOperatorPart;
        protected Observer fStatusObserver;

        /**
         * Constructor for VariableValueDialog.
         * 
         * @param parent the parent shell.
         */
        public VariableValueDialog(final Shell parent, final JpaQueryVariableValue queryVariableValue, final boolean isEdit) {
            super(parent);
            this.queryVariableValue = queryVariableValue;
            // Adds resizing to the default dialog shell style.
            setShellStyle(getShellStyle() | SWT.RESIZE);
            if (isEdit) {
                setTitle(Messages._UI_Edit_Value);
            }
            else {
                setTitle(Messages._UI_Add_Value);
            }
            // Places the status line, updated through updateStatus, above the OK and Cancel
            // buttons.
            setStatusLineAboveButtons(true);
        }

        /**
         * @see org.eclipse.ui.dialogs.SelectionStatusDialog#computeResult()
         */
        protected void computeResult() {
            // get the JpaQueryVariableValue from the binary operator part
            queryVariableValue = binaryOperatorPart.createQueryVariableValue();
            // SelectionStatusDialog calls computeResult when OK is pressed. The new value becomes
            // the only result, which InOperatorPart reads with getFirstResult after open returns
            // OK.
            setResult(Arrays.asList(new Object[] {
                queryVariableValue
            }));
        }

        /**
         * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
         */
        protected Control createDialogArea(final Composite parent) {
            Composite child = UIPartsUtil.createComposite(parent, 1, 1);
            GridData data = (GridData) child.getLayoutData();
            data.widthHint = 300;
            // The page is created with the dialog area, so binaryOperatorPart stays null until the
            // dialog is opened.
            binaryOperatorPart = getNewBinaryOperatorPart(null);
            binaryOperatorPart.createControl(child);
            getObservable().addObserver(getStatusObserver());
            // recycle the values
            if (queryVariableValue != null) {
                // Prefilling goes through updateWidgets, which clones the value, so the widgets
                // never write into the passed object.
                binaryOperatorPart.updateWidgets(queryVariableValue);
            }
            return binaryOperatorPart.getComposite();
        }

        public boolean close() {
            // The outer part outlives this dialog, so the observer that reads its page goes with it.
            getObservable().deleteObserver(getStatusObserver());
            return super.close();
        }

        /**
         * Returns an observer that shows the status of this dialog's page in the status line.
         */
        protected Observer getStatusObserver() {
            // Created lazily and reused, so the same observer instance is returned on every call.
            if (fStatusObserver == null) {
                fStatusObserver = new Observer() {
                    public void update(final Observable observable, final Object argument) {
                        // The argument is the outer part's status, so this dialog's own page is
                        // validated instead.
                        updateStatus(binaryOperatorPart.validatePart());
                    }
                };
            }
            return fStatusObserver;
        }
    }
}
