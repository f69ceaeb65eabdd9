/*
 * Lets the user define a relationship from the entity held in the data model's user selection to a
 * target entity picked from a combo, with fetch type, cardinality and direction controls and a
 * two-column table of key mappings. Every listener writes straight into the shared
 * JpaRelationshipImpl taken from the data model, then calls updateMappings to rebuild the mapping
 * rows and validatePage to set the error text and the OK button. The table's label provider,
 * content provider and cell modifier each read the relationship's current cardinality to decide
 * which column holds the foreign key and which column can be edited. The content provider also
 * sets noMappings, which validatePage reads, so the viewer must be refreshed before validation
 * runs. setInitialValues runs at the end of createDialogArea, and create disables OK once the
 * button bar exists.
 */
package com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.dialog.relationship;

import com.ibm.jee.jpa.entity.config.internal.model.JpaAttributeImpl;
import com.ibm.jee.jpa.entity.config.internal.model.JpaEntityImpl;
import com.ibm.jee.jpa.entity.config.internal.model.JpaRelationshipImpl;
import com.ibm.jee.jpa.entity.config.internal.model.JpaRelationshipImpl.RELATIONSHIP_CARDINALITY;
import com.ibm.jee.jpa.entity.config.internal.model.JpaRelationshipImpl.RELATIONSHIP_DIRECTIONALITY;
import com.ibm.jee.jpa.entity.config.internal.model.JpaRelationshipMappingImpl;
import com.ibm.jee.jpa.entity.config.internal.nls.Messages;
import com.ibm.jee.jpa.entity.config.util.JpaEntityConfigImageUtil;
import com.ibm.jee.jpa.entity.config.util.UIPartsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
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
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;

public class AddRelationshipDialog extends TitleAreaDialog {

  private static final String EMPTY = "";  //$NON-NLS-1$
  /**
   * Owning side of the relationship: its attributes feed the left-column choices, and its primary
   * keys seed the rows of a bidirectional one-to-many.
   */
  private final JpaEntityImpl fSelectedEntity;
  /**
   * Model object edited in place by every control; the dialog never creates its own copy.
   */
  private final JpaRelationshipImpl relationship;
  /**
   * When true the combo lists fully qualified entity names, otherwise short names.
   */
  private final boolean showFullPath;
  private Combo entityCombo;
  private Button oneToOneButton;
  private Button oneToManyButton;
  private Button manyToOneButton;
  private Button manyToManyButton;
  private Button biDirectionButton;
  private Button uniDirectionButton;
  private Table relationshipTable;
  private TableColumn leftColumn;
  private TableColumn rightColumn;
  private TableViewer relationshipViewer;
  private ComboBoxCellEditor leftCellEditor;
  private ComboBoxCellEditor rightCellEditor;
  /**
   * Private copy of the available entities; setInitialValues sorts it, and combo index i maps to
   * entities.get(i).
   */
  private final List<JpaEntityImpl> entities;
  /**
   * Loaded once from fSelectedEntity and sorted; it does not change because the owning entity does
   * not change.
   */
  private List<JpaAttributeImpl> owningAttributes;
  /**
   * Reloaded and re-sorted each time a target entity is chosen.
   */
  private List<JpaAttributeImpl> relationshipAttributes;
  /**
   * Filtered lists that run parallel to the items of the left and right cell editors, so an index
   * chosen in an editor is looked up here.
   */
  private List<JpaAttributeImpl> leftModifyAttributes;
  private List<JpaAttributeImpl> rightModifyAttributes;
  private Button eagerFetchButton;
  private Button lazyFetchButton;
  private Button defaultFetchButton;
  /**
   * Written by the content provider on every fetch of table elements; true when the relationship
   * currently has no mapping rows.
   */
  private boolean noMappings = false;
  
  public AddRelationshipDialog(Shell parent, IDataModel model) {
    super(parent);
    // Adds resizing and a title bar to the default dialog shell style.
    setShellStyle(getShellStyle() | SWT.RESIZE | SWT.TITLE);
    fSelectedEntity = (JpaEntityImpl) model.getProperty("IJpaEntityConfigDataModelProperties.userSelection"); //$NON-NLS-1$
    relationship = (JpaRelationshipImpl) model.getProperty("IJpaEntityConfigDataModelProperties.selectedRelationship"); //$NON-NLS-1$
    showFullPath = model.getBooleanProperty("IJpaEntityConfigDataModelProperties.showFullPath"); //$NON-NLS-1$
    @SuppressWarnings({"unchecked", "rawtypes" })
    List<JpaEntityImpl> allEntities = (List)model.getProperty("IJpaEntityConfigDataModelProperties.availableSelections"); //$NON-NLS-1$
    // Building a new list means the later sort reorders this dialog's list and not the list held
    // in the data model.
    entities = new ArrayList<JpaEntityImpl>();
    for (JpaEntityImpl entity : allEntities) {
        entities.add(entity);
    }  
  }

  /* (non-Javadoc)
   * @see org.eclipse.jface.dialogs.TitleAreaDialog#create()
   */
  @Override
  public void create() {
    super.create();
    // OK stays disabled until validatePage finds an entity and complete mappings; validatePage
    // could not do this earlier because the button bar did not yet exist.
    getButton(Window.OK).setEnabled(false);
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    // Builds the rows top to bottom; setInitialValues must come last because it touches the combo,
    // the buttons, the table and the viewer.
    getShell().setText(Messages._UI_Add_Relationship);
    setTitle(Messages._UI_Add_Relationship);
    setMessage(Messages._UI_Relationship_Desc);
    Composite area = UIPartsUtil.createComposite(parent, 2, 1);
    GridLayout layout = (GridLayout)area.getLayout();
    layout.marginWidth = 2;

    UIPartsUtil.createSeparator(area, SWT.HORIZONTAL, 2);
    UIPartsUtil.createLabel(area, Messages._UI_Create_New_Relationship, 1);
    createEntitySelectionComposite(area);
    UIPartsUtil.createLabel(area, Messages.AddRelationshipDialog_0, 1);
    createRelationshipFetchTypeContents(area);
    UIPartsUtil.createLabel(area, Messages._UI_Multiplicity, 1);
    createToggleButtonComposite(area);
    UIPartsUtil.createLabel(area, Messages.AddRelationshipDialog_1, 1);
    createRadioButtonComposite(area);
    createTablesComposite(area);
    setInitialValues();
    return area;
  }

  private Composite createEntitySelectionComposite(Composite parent) {
    Composite area = UIPartsUtil.createComposite(parent, 1, 1);
    GridData data = (GridData) area.getLayoutData();
    // Keeps the combo row from taking extra height.
    data.grabExcessVerticalSpace = false;
    
    // Read-only, so the combo text is either empty or one of the listed entity names, which
    // validatePage depends on.
    entityCombo = UIPartsUtil.createCombo(area, SWT.READ_ONLY, 1);
    entityCombo.addSelectionListener(new SelectionListener() {

      public void widgetDefaultSelected(SelectionEvent e) {
      }

      public void widgetSelected(SelectionEvent e) {
        int index = entityCombo.getSelectionIndex();
        // A negative index means nothing is selected, so there is no entity to look up.
        if (index < 0) {
          return;
        }
        // Index lines up with entities because the combo items were built from the sorted list in
        // the same order.
        JpaEntityImpl entity = entities.get(index);
        relationship.setEntity(entity);
        // The cardinality buttons start disabled and are enabled only once a target entity exists.
        oneToOneButton.setEnabled(true);
        oneToManyButton.setEnabled(true);
        manyToOneButton.setEnabled(true);
        manyToManyButton.setEnabled(true);
        // Order matters: enable the table, load the target's attributes, rebuild the rows from the
        // new keys, then validate against the noMappings value that the rebuild's refresh just
        // set.
        relationshipTable.setEnabled(shouldEnabledTable());
        updateAttributeTable();
        updateMappings();
        validatePage();
      }});
    return area;
  }

  private Composite createRadioButtonComposite(Composite parent) {
    Composite radioButtonComposite = UIPartsUtil.createComposite(parent, 2, 1);
    // Bidirectional starts selected. Both buttons call the same handler, which reads the current
    // button state, so the extra event SWT sends to the deselected radio button gives the same
    // result.
    biDirectionButton = UIPartsUtil.createRadioButton(radioButtonComposite, Messages._UI_Bidirectional, 1, true);
    biDirectionButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        handleRadioButton();
      }
    });
    uniDirectionButton = UIPartsUtil.createRadioButton(radioButtonComposite, Messages._UI_Unidirectional, 1, false);
    uniDirectionButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        handleRadioButton();
      }
    });
    return radioButtonComposite;
  }

private void createRelationshipFetchTypeContents(Composite parent) {
    final Composite radioArea = UIPartsUtil.createComposite(parent, 3, 1);
    // Default starts selected; the three buttons share one listener.
    defaultFetchButton = UIPartsUtil.createRadioButton(radioArea, Messages.AddRelationshipDialog_2, 1, true);
    eagerFetchButton = UIPartsUtil.createRadioButton(radioArea, Messages.OtherOptionsControlProvider_5, 1, false);
	lazyFetchButton = UIPartsUtil.createRadioButton(radioArea, Messages.OtherOptionsControlProvider_6, 1, false);    

	SelectionListener fetchListener = new SelectionListener() {

		public void widgetDefaultSelected(SelectionEvent e) {
		}

		public void widgetSelected(SelectionEvent e) {
			Button button = (Button)e.getSource();
			// Radio buttons also send an event when they lose selection; skipping those leaves
			// only the newly selected button writing the fetch type.
			if (!button.getSelection()) {
				return;
			}
			if (defaultFetchButton == button){
				relationship.setFetchType(JpaRelationshipImpl.RELATIONSHIP_FETCH_TYPE.DEFAULT);
			}
			else if (lazyFetchButton == button){
				relationship.setFetchType(JpaRelationshipImpl.RELATIONSHIP_FETCH_TYPE.LAZY);
			}
			else{
				relationship.setFetchType(JpaRelationshipImpl.RELATIONSHIP_FETCH_TYPE.EAGER);
			}
		}
	};
	defaultFetchButton.addSelectionListener(fetchListener);
    eagerFetchButton.addSelectionListener(fetchListener);
    lazyFetchButton.addSelectionListener(fetchListener);
  }
    
  
  private Composite createTablesComposite(Composite parent) {
    Composite area = UIPartsUtil.createComposite(parent, 1, 2);
    relationshipTable = UIPartsUtil.createTable(area,
        SWT.SINGLE, 1, true, true);
    // Disabled until shouldEnabledTable allows editing; the height hint keeps it at a few rows.
    relationshipTable.setEnabled(false);
    GridData data = (GridData) relationshipTable.getLayoutData();
    data.heightHint = 80;

    relationshipViewer = new TableViewer(relationshipTable);
    TableLayout layout = new TableLayout();
    // Two equal-weight columns; their header text is set later by updateMappings according to the
    // cardinality.
    leftColumn = new TableColumn(relationshipTable, SWT.NONE);
    layout.addColumnData(new ColumnWeightData(1, true));
    rightColumn = new TableColumn(relationshipTable, SWT.NONE);
    layout.addColumnData(new ColumnWeightData(1, true));

    relationshipViewer.setLabelProvider(new RelationshipLabelProvider());
    relationshipViewer.setContentProvider(new RelationshipContentProvider());
    // Editor order matches the column properties below, so index 0 is "Left" and index 1 is
    // "Right", the strings the cell modifier compares against.
    relationshipViewer.setCellEditors(new CellEditor[] { getLeftCellEditor(),
        getRightCellEditor() });
    relationshipViewer.setColumnProperties(new String[] { "Left", "Right" }); //$NON-NLS-1$ //$NON-NLS-2$
    relationshipViewer.setCellModifier(new RelationshipCellModifier());

    relationshipTable.setLayout(layout);
    relationshipTable.layout(true);
    return area;
  }

  private Composite createToggleButtonComposite(Composite parent) {
    Composite buttonComposite = UIPartsUtil.createComposite(parent, 4, 1);
    // The four toggle buttons act as one exclusive group, kept that way by
    // handleMultiplicityButton, and start disabled until a target entity is chosen.
    oneToOneButton = UIPartsUtil.createToggleButton(buttonComposite, null, 1,
        false);
    oneToOneButton.setImage(JpaEntityConfigImageUtil.getOneToOneSize16Image());
    oneToOneButton.setToolTipText(Messages._UI_One_to_One);
    oneToOneButton.setEnabled(false);
    oneToOneButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        handleMultiplicityButton(e);
      }
    });
    oneToManyButton = UIPartsUtil.createToggleButton(buttonComposite, null, 1,
        false);
    oneToManyButton.setImage(JpaEntityConfigImageUtil.getOneToManySize16Image());
    oneToManyButton.setToolTipText(Messages._UI_One_to_Many);
    oneToManyButton.setEnabled(false);
    oneToManyButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        handleMultiplicityButton(e);
      }
    });
    manyToOneButton = UIPartsUtil.createToggleButton(buttonComposite, null, 1,
        false);
    manyToOneButton.setImage(JpaEntityConfigImageUtil.getManyToOneSize16Image());
    manyToOneButton.setToolTipText(Messages._UI_Many_to_One);
    manyToOneButton.setEnabled(false);
    manyToOneButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        handleMultiplicityButton(e);
      }
    });
    manyToManyButton = UIPartsUtil.createToggleButton(buttonComposite, null, 1,
        false);
    manyToManyButton.setImage(JpaEntityConfigImageUtil.getManyToManySize16Image());
    manyToManyButton.setToolTipText(Messages._UI_Many_to_Many);
    manyToManyButton.setEnabled(false);
    manyToManyButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        handleMultiplicityButton(e);
      }
    });
    return buttonComposite;
  }

 
  private ComboBoxCellEditor getLeftCellEditor() {
    // Created on first use with no items; filterCellEditorContents fills in the items each time a
    // cell starts editing.
    if (leftCellEditor == null) {
      leftCellEditor = new ComboBoxCellEditor(relationshipTable,
          new String[] {}, SWT.READ_ONLY);
    }
    return leftCellEditor;
  }

  private ComboBoxCellEditor getRightCellEditor() {
    if (rightCellEditor == null) {
      rightCellEditor = new ComboBoxCellEditor(relationshipTable,
          new String[] {}, SWT.READ_ONLY);
    }
    return rightCellEditor;
  }

  /**
   * Keeps the clicked toggle pressed, since a second click would otherwise release it, clears the
   * other three and stores the matching cardinality. For example, clicking many-to-many clears the
   * other buttons, sets MANY_TO_MANY, disables the table and leaves no rows after updateMappings.
   */
  private void handleMultiplicityButton(SelectionEvent event) {
    ((Button)event.widget).setSelection(true);
    if (event.widget == oneToOneButton) {
      relationship.setMultiplicity(RELATIONSHIP_CARDINALITY.ONE_TO_ONE);
    } else {
      oneToOneButton.setSelection(false);
    }

    if (event.widget == oneToManyButton) {
      relationship.setMultiplicity(RELATIONSHIP_CARDINALITY.ONE_TO_MANY);
    } else {
      oneToManyButton.setSelection(false);
    }

    if (event.widget == manyToOneButton) {
      relationship.setMultiplicity(RELATIONSHIP_CARDINALITY.MANY_TO_ONE);
    } else {
      manyToOneButton.setSelection(false);
    }

    if (event.widget == manyToManyButton) {
      relationship.setMultiplicity(RELATIONSHIP_CARDINALITY.MANY_TO_MANY);
    } else {
      manyToManyButton.setSelection(false);
    }
    relationshipTable.setEnabled(shouldEnabledTable());
    updateMappings();
    validatePage();
  }

  /**
   * Stores the direction from the unidirectional button's state. Only one-to-many rows depend on
   * direction, so the other cardinalities skip the rebuild.
   */
  private void handleRadioButton() {
    if (uniDirectionButton.getSelection()) {
      relationship.setDirectional(RELATIONSHIP_DIRECTIONALITY.UNIDIRECTION);
    } else {
      relationship.setDirectional(RELATIONSHIP_DIRECTIONALITY.BIDIRECTIONAL);
    }
    relationshipTable.setEnabled(shouldEnabledTable());
    if (relationship.getCardinality() == RELATIONSHIP_CARDINALITY.ONE_TO_MANY) {
      updateMappings();
    }
    validatePage();
  }

  /**
   * Sorting before building the names keeps combo indexes aligned with entities. The defaults
   * written here are one-to-one and bidirectional; with no target yet, updateAttributeTable loads
   * only the owning attributes.
   */
  private void setInitialValues() {
    Collections.sort(entities);
    List<String> entityNameList = new ArrayList<String>();
    for (JpaEntityImpl entity : entities) {
      if(showFullPath) {
    	entityNameList.add(entity.getFullyQualifiedEntityName());
      } else {
      entityNameList.add(entity.getShortName());
      }
    }
    entityCombo.setItems(entityNameList.toArray((new String[] {})));
    oneToOneButton.setSelection(true);
    relationship.setMultiplicity(RELATIONSHIP_CARDINALITY.ONE_TO_ONE);
    biDirectionButton.setSelection(true);
    relationship.setDirectional(RELATIONSHIP_DIRECTIONALITY.BIDIRECTIONAL);
    updateAttributeTable();
    updateMappings();
    validatePage();
  }

  /**
   * Editing is allowed only when the chosen cardinality has foreign keys to pick. With no entity
   * it is off; with unidirectional it is on only for one-to-one and many-to-one; with
   * bidirectional it is on except for many-to-many. For example, unidirectional one-to-many gives
   * false and bidirectional one-to-many gives true.
   */
  private boolean shouldEnabledTable() {
    if (entityCombo.getSelectionIndex() == -1) {
      return false;
    }
    if (uniDirectionButton.getSelection()) {
      if (oneToManyButton.getSelection() || manyToManyButton.getSelection()) {
        return false;
      } else {
        return true;
      }
    } else { // Bi-directional     
      if (manyToManyButton.getSelection()) {
         return false;
      }
    }
    return true;
  }


  private void updateAttributeTable() {
    // Owning attributes are loaded only on the first call; a sort here puts the editor choices in
    // order.
    if (owningAttributes == null) {
      JpaEntityImpl entity = fSelectedEntity;
      owningAttributes = entity.getAttributeImpls();
      Collections.sort(owningAttributes);
    }
    JpaEntityImpl relEntity = relationship.getEntity();
    // Null until an entity has been picked in the combo.
    if (relEntity != null) {
      relationshipAttributes = relationship.getEntity()
            .getAttributeImpls();
      Collections.sort(relationshipAttributes);
    }
    relationshipViewer.refresh();
  }

  private void updateMappings() {
    // Rows are always rebuilt from scratch, so foreign keys chosen earlier are dropped whenever
    // the target, cardinality or direction changes.
    relationship.clearAttributeMappings();
    JpaEntityImpl entity = fSelectedEntity;
    JpaEntityImpl relEntity = relationship.getEntity();
    // For one-to-one and many-to-one, each row pairs a primary key of the target entity with a
    // foreign key to be picked on the owning side. For example, a target with two key attributes
    // gives two rows, both showing the foreign key prompt.
    if (relationship.getCardinality() == RELATIONSHIP_CARDINALITY.ONE_TO_ONE
        || relationship.getCardinality() == RELATIONSHIP_CARDINALITY.MANY_TO_ONE) {
      if (relEntity != null) {
        leftColumn.setText(NLS.bind(Messages._UI_Foreign_Key, entity.getShortName()));
        rightColumn.setText(NLS.bind(Messages._UI_Primary_Key, relEntity.getShortName()));
        List<JpaAttributeImpl> primaryKeys = relEntity
            .getPrimaryKeyAttributeImpls();
        for (JpaAttributeImpl attribute2 : primaryKeys) {
          relationship.addAttributeMapping(new JpaRelationshipMappingImpl(attribute2, null));
        }
      }
    } else if (relationship.getCardinality() == RELATIONSHIP_CARDINALITY.ONE_TO_MANY) {
      if (relEntity != null) {
        // Unidirectional one-to-many has no rows; the headers are blanked so the disabled table
        // shows nothing stale.
        if (relationship.getDirectionality() == RELATIONSHIP_DIRECTIONALITY.UNIDIRECTION) {
          leftColumn.setText(EMPTY);
          rightColumn.setText(EMPTY);
        } else {
          // Bidirectional one-to-many swaps the roles: the owning entity's primary keys go on the
          // left, and foreign keys are picked from the target on the right.
          leftColumn.setText(NLS.bind(Messages._UI_Primary_Key, entity.getShortName()));
          rightColumn.setText(NLS.bind(Messages._UI_Foreign_Key, relEntity.getShortName()));
          List<JpaAttributeImpl> primaryKeys = entity
              .getPrimaryKeyAttributeImpls();
          for (JpaAttributeImpl attribute2 : primaryKeys) {
            relationship.addAttributeMapping(new JpaRelationshipMappingImpl(attribute2, null));
          }
        }
      }
    } else if (relationship.getCardinality() == RELATIONSHIP_CARDINALITY.MANY_TO_MANY) {
      // Many-to-many has no key rows, so only the headers are cleared.
      if (relEntity != null) {
        leftColumn.setText(EMPTY);
        rightColumn.setText(EMPTY);
      }
    }
    // Setting the input and refreshing makes the content provider run again, which updates
    // noMappings before the caller validates.
    relationshipViewer.setInput(relationship);
    relationshipViewer.refresh();
  }

  /**
   * @return <code>true</code> if valid. <code>false</code> otherwise.
   */
  private boolean validatePage() {
    // While createDialogArea is running the button bar does not exist yet, so validation is
    // skipped; create then disables OK.
    if (getButton(Window.OK) == null) {
      return true;
    }
    // With a read-only combo, empty text means no target entity has been chosen.
    if (entityCombo.getText() == null || entityCombo.getText().equals(EMPTY)) {
      setErrorMessage((Messages._UI_Select_Entity_Error));
      getButton(Window.OK).setEnabled(false);
      return false;
    }

    // The table needs rows but the key side has no primary keys. The message names the combo's
    // entity, or the owning entity's fully qualified name for one-to-many, because those rows come
    // from the owning entity's keys.
    if (noMappings && shouldEnabledTable()) {
      String directionality = Messages._UI_Error_Bidirectional;
      if (relationship.getDirectionality() == RELATIONSHIP_DIRECTIONALITY.UNIDIRECTION) {
        directionality = Messages._UI_Error_Unidirectional;
      }
      String relationshipType = Messages._UI_One_to_One;
      String entityName = entityCombo.getText();
      switch (relationship.getCardinality()) {
      case MANY_TO_MANY:
        relationshipType = Messages._UI_Many_to_Many;
        break;
      case MANY_TO_ONE:
        relationshipType = Messages._UI_Many_to_One;
        break;
      case ONE_TO_MANY:
        entityName = fSelectedEntity.getFullyQualifiedEntityName();
        relationshipType = Messages._UI_One_to_Many;
        break;
      case ONE_TO_ONE:
        relationshipType = Messages._UI_One_to_One;
        break;
      default:
        break;
      }

      setErrorMessage(NLS.bind(Messages._UI_No_Mappings, new String[] {entityName, directionality,relationshipType}));
      getButton(Window.OK).setEnabled(false);
      return false;
    }
    List<JpaRelationshipMappingImpl> mappings = relationship.getAttributeMappings();
    // With no rows, OK stays disabled without a message unless the relationship is many-to-many or
    // unidirectional one-to-many, which need no key rows.
    if(mappings == null || (mappings != null && mappings.size() < 1)){
      if (relationship.getDirectionality() == RELATIONSHIP_DIRECTIONALITY.BIDIRECTIONAL
          && relationship.getCardinality() != RELATIONSHIP_CARDINALITY.MANY_TO_MANY) {
        getButton(Window.OK).setEnabled(false);
        return false;
      }
      if (relationship.getDirectionality() == RELATIONSHIP_DIRECTIONALITY.UNIDIRECTION) {
        if (relationship.getCardinality() != RELATIONSHIP_CARDINALITY.ONE_TO_MANY && relationship.getCardinality() != RELATIONSHIP_CARDINALITY.MANY_TO_MANY) {
          getButton(Window.OK).setEnabled(false);
          return false;
        }
      }
    }
      

    // Each row needs a chosen foreign key, and that attribute must not itself be a primary key;
    // the first row that fails sets the error.
    for (JpaRelationshipMappingImpl mapping : mappings) {
      if (mapping.getForeignKey() == null) {
        setErrorMessage(NLS.bind(Messages._UI_Select_Foreign_Error, mapping.getPrimaryKey().getAttributeName()));
        getButton(Window.OK).setEnabled(false);
        return false;
      } else {
        if (mapping.getForeignKey().isPrimaryKey()) {
          setErrorMessage(NLS.bind(Messages._UI_Select_Non_Primary_Key_Error,  mapping.getForeignKey().getAttributeName()));
          getButton(Window.OK).setEnabled(false);
          return false;                    
        }
      }
    }
    // All checks passed: clear the error and restore the description.
    getButton(Window.OK).setEnabled(true);
    setErrorMessage(null);
    setMessage(Messages._UI_Relationship_Desc);
    return true;
  }

  public class RelationshipCellModifier implements ICellModifier {

    private static final String JAVA_LANG = "java.lang."; //$NON-NLS-1$
    private static final String LEFT = "Left";			//$NON-NLS-1$
    private static final String RIGHT = "Right";		//$NON-NLS-1$
    
    /**
     * Only the foreign key column is editable: the right column for one-to-many, the left for
     * one-to-one and many-to-one. Nothing is editable for many-to-many.
     */
    public boolean canModify(Object element, String property) {
      boolean ret = false;
      if(property.equals(RIGHT)){
        if (relationship.getCardinality() == RELATIONSHIP_CARDINALITY.ONE_TO_MANY) {
          return true;
        }
      } else if(property.equals(LEFT)){
        if (relationship.getCardinality() == RELATIONSHIP_CARDINALITY.ONE_TO_ONE
          || relationship.getCardinality() == RELATIONSHIP_CARDINALITY.MANY_TO_ONE) {
          return true;
        }
      }
      return ret;
    }

    private void filterCellEditorContents(JpaRelationshipMappingImpl mapping, String property) {
      // Offers only attributes whose type string equals the row's primary key type. For example, a
      // Long key with owning attributes id of type Long, name of type String and deptId of type
      // Long yields the items "id : Long" and "deptId : Long", with leftModifyAttributes holding
      // id and deptId in the same order.
      String attType = mapping.getPrimaryKey().getAttributeType();
      String type;
      ArrayList<String> theseAttributeStrings;
      theseAttributeStrings = new ArrayList<String>();
      if(property.equals(LEFT)){
        leftModifyAttributes = new ArrayList<JpaAttributeImpl>();
        for(JpaAttributeImpl thisAttribute : owningAttributes){
          type = thisAttribute.getAttributeType();
          if(type.equals(attType)){
            // The java.lang. prefix is dropped only from the displayed text; the comparison above
            // used the full type.
            if(type.startsWith(JAVA_LANG)){
              type = type.substring(JAVA_LANG.length());
            }
            theseAttributeStrings.add(thisAttribute.getAttributeName()+" : "+type); //$NON-NLS-1$
            leftModifyAttributes.add(thisAttribute);
          }          
        }
        getLeftCellEditor().setItems(theseAttributeStrings.toArray((new String[] {})));
      } else if(property.equals(RIGHT)){
        rightModifyAttributes = new ArrayList<JpaAttributeImpl>();
        for(JpaAttributeImpl thisAttribute : relationshipAttributes){
          type = thisAttribute.getAttributeType();
          if(type.equals(attType)){
            if(type.startsWith(JAVA_LANG)){
              type = type.substring(JAVA_LANG.length());
            }
            theseAttributeStrings.add(thisAttribute.getAttributeName()+" : "+type); //$NON-NLS-1$
            rightModifyAttributes.add(thisAttribute);
          }
        }
        getRightCellEditor().setItems(theseAttributeStrings.toArray((new String[] {})));
      }
    }
    
    /**
     * Rebuilds the editor's items each time a cell starts editing, then returns the current
     * attribute's position in the filtered list, or -1 from indexOf when no attribute is set yet.
     */
    public Object getValue(Object element, String property) {
      JpaAttributeImpl attribute = null;
      JpaRelationshipMappingImpl mapping = (JpaRelationshipMappingImpl) element;
      filterCellEditorContents(mapping, property);
      if (property.equals(RIGHT)) {
        if (relationship.getCardinality() == RELATIONSHIP_CARDINALITY.ONE_TO_MANY) {
          attribute = mapping.getForeignKey();
        } else if (relationship.getCardinality() == RELATIONSHIP_CARDINALITY.ONE_TO_ONE
            || relationship.getCardinality() == RELATIONSHIP_CARDINALITY.MANY_TO_ONE) {
          attribute = mapping.getPrimaryKey();
        }
        return rightModifyAttributes.indexOf(attribute);        
      } else if (property.equals(LEFT)) {
        if (relationship.getCardinality() == RELATIONSHIP_CARDINALITY.ONE_TO_MANY) {
          attribute = mapping.getPrimaryKey();
        } else if (relationship.getCardinality() == RELATIONSHIP_CARDINALITY.ONE_TO_ONE
            || relationship.getCardinality() == RELATIONSHIP_CARDINALITY.MANY_TO_ONE) {
          attribute = mapping.getForeignKey();
        }
        return leftModifyAttributes.indexOf(attribute);
      }
      return null;
    }

    public void modify(Object element, String property, Object value) {
      TableItem item = (TableItem) element;
      JpaRelationshipMappingImpl mapping = (JpaRelationshipMappingImpl) item.getData();
      // JFace hands over the table item, whose data is the mapping row; the value is the combo
      // index, which is negative when nothing was chosen, so those values are ignored.
      Integer val = (Integer) value;
      if (property.equals(RIGHT)) {
        if(val >= 0){
          if (relationship.getCardinality() == RELATIONSHIP_CARDINALITY.ONE_TO_MANY) {
            // Index maps back through the filtered list that getValue just built, so the chosen
            // combo item and the stored attribute agree.
            mapping.setForeignKey(rightModifyAttributes.get(val));
          } else if (relationship.getCardinality() == RELATIONSHIP_CARDINALITY.ONE_TO_ONE
              || relationship.getCardinality() == RELATIONSHIP_CARDINALITY.MANY_TO_ONE) {
            mapping.setPrimaryKey(rightModifyAttributes.get(val));
          }
        }
      } else if (property.equals(LEFT)) {
        if(val >= 0){
          if (relationship.getCardinality() == RELATIONSHIP_CARDINALITY.ONE_TO_MANY) {
            mapping.setPrimaryKey(leftModifyAttributes.get(val));
          } else if (relationship.getCardinality() == RELATIONSHIP_CARDINALITY.ONE_TO_ONE
              || relationship.getCardinality() == RELATIONSHIP_CARDINALITY.MANY_TO_ONE) {
            mapping.setForeignKey(leftModifyAttributes.get(val));
          }
        }
      }
      // Refreshes the label and icon, then revalidates, since this edit may complete the last
      // missing foreign key.
      relationshipViewer.refresh();
      validatePage();
    }
  }

  private class RelationshipContentProvider implements
      IStructuredContentProvider {

    public void dispose() {
    }

    @SuppressWarnings("rawtypes")
    public Object[] getElements(Object inputElement) {
      Object[] mappings = new JpaRelationshipMappingImpl[] {};
      if (inputElement instanceof JpaRelationshipImpl) {
        JpaRelationshipImpl relationshipElement = (JpaRelationshipImpl) inputElement;
        List<JpaRelationshipMappingImpl> tempMappings = relationshipElement.getAttributeMappings();
        if (tempMappings != null){
          mappings = tempMappings.toArray();
        } 
      }
      noMappings = (mappings.length == 0);
      return mappings;
    }

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    }
  }

  private class RelationshipLabelProvider extends LabelProvider implements
      ITableLabelProvider {

    /**
     * Shows the shared info icon in the foreign key cell until a key is chosen: column 0 for
     * one-to-one and many-to-one, column 1 for one-to-many.
     */
    public Image getColumnImage(Object element, int columnIndex) {
      Image ret = null;
      if (element instanceof JpaRelationshipMappingImpl) {
        Image image = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_INFO_TSK);
          JpaRelationshipMappingImpl mapping = (JpaRelationshipMappingImpl) element;
          if (relationship.getCardinality() == RELATIONSHIP_CARDINALITY.ONE_TO_ONE
              || relationship.getCardinality() == RELATIONSHIP_CARDINALITY.MANY_TO_ONE) {
            if (columnIndex == 0 && mapping.getForeignKey() == null) {
              ret = image;
            }
          } else if (relationship.getCardinality() == RELATIONSHIP_CARDINALITY.ONE_TO_MANY) {
            if (columnIndex == 1 && mapping.getForeignKey() == null) {
              ret = image;
            }
          }
      }
      return ret;
    }

    /**
     * Column roles follow the cardinality: the foreign key sits left for one-to-one and
     * many-to-one and right for one-to-many. An unset foreign key shows a selection prompt instead
     * of a name.
     */
    public String getColumnText(Object element, int columnIndex) {
      String ret = EMPTY;
      if (element instanceof JpaRelationshipMappingImpl) {
        JpaRelationshipMappingImpl mapping = (JpaRelationshipMappingImpl) element;
        if (relationship.getCardinality() == RELATIONSHIP_CARDINALITY.ONE_TO_ONE
            || relationship.getCardinality() == RELATIONSHIP_CARDINALITY.MANY_TO_ONE) {
          if (columnIndex == 0) {
            // select foreign key 
            if(mapping.getForeignKey() == null){
              ret = Messages._UI_Select_Foreign_Key;
            } else {
              ret = mapping.getForeignKey().getAttributeName();
            }
          } else if (columnIndex == 1) {
            // Primary key is always set, since updateMappings creates every row from a primary key
            // attribute.
            ret = mapping.getPrimaryKey().getAttributeName();
          }
        } else if (relationship.getCardinality() == RELATIONSHIP_CARDINALITY.ONE_TO_MANY) {
          if (columnIndex == 0) {
            ret = mapping.getPrimaryKey().getAttributeName();
          } else if (columnIndex == 1) {
            // select foreign key 
            if(mapping.getForeignKey() == null){
              ret = Messages._UI_Select_Foreign_Key;
            } else{
              ret = mapping.getForeignKey().getAttributeName();
            }
          }
        }
      }
      return ret;
    }
  }

}
