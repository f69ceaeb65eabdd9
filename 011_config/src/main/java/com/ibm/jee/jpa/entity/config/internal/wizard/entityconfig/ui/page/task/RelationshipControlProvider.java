/*
 * Lists the relationships of the entity in userSelection in a table with Add and Remove buttons.
 * Add opens a dialog on a fresh NEW relationship stored in selectedRelationship, then appends the
 * result. For a bidirectional result it also gives the target entity a VIRTUAL mirror with
 * one-to-many and many-to-one swapped, and rewrites named queries on one side for the foreign key
 * attribute. Remove drops NEW or VIRTUAL rows, marks EXISTING ones REMOVED, and clears the
 * matching mirror on the other entity.
 */
package com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.page.task;

import com.ibm.jee.jpa.entity.config.internal.model.JpaEntityImpl;
import com.ibm.jee.jpa.entity.config.internal.model.JpaNamedQueryImpl;
import com.ibm.jee.jpa.entity.config.internal.model.JpaRelationshipImpl;
import com.ibm.jee.jpa.entity.config.internal.model.JpaRelationshipImpl.RELATIONSHIP_CARDINALITY;
import com.ibm.jee.jpa.entity.config.internal.model.JpaRelationshipImpl.RELATIONSHIP_DIRECTIONALITY;
import com.ibm.jee.jpa.entity.config.internal.model.JpaRelationshipImpl.RELATIONSHIP_STATE;
import com.ibm.jee.jpa.entity.config.internal.nls.Messages;
import com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.provider.RelationshipContentProvider;
import com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.provider.RelationshipLabelProvider;
import com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.dialog.relationship.AddRelationshipDialog;
import com.ibm.jee.jpa.entity.config.model.IJpaEntity;
import com.ibm.jee.jpa.entity.config.util.UIPartsUtil;
import com.ibm.jee.jpa.entity.config.wizard.base.ui.task.AbstractControlProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.wst.common.frameworks.datamodel.DataModelEvent;
import org.eclipse.wst.common.frameworks.datamodel.IDataModelListener;

public class RelationshipControlProvider extends AbstractControlProvider  implements IDataModelListener {

	private Button addButton, deleteButton;
	private Table relationshipTable;
	private TableViewer relationshipTableViewer;
	/**
	 * This is the list the table shows and both handlers edit. After getContents it is never null,
	 * because a null list from the entity is replaced with an empty one. That empty list is
	 * attached to the entity only when handleAddButton calls setRelationshipImpls.
	 */
	private List<JpaRelationshipImpl> relationships;

	@Override
	public void dispose() {
		super.dispose();
		if (model != null) {
			model.removeListener(this);
		}
	}
	
	public Composite getContents(Composite parent) {
		// The listener added here is removed in dispose.
		model.addListener(this);
		// The shell is captured once so the Add handler can parent its dialog on it.
		final Shell shell = parent.getShell();
		
		Composite area = UIPartsUtil.createComposite(parent, 2, 1);

		// the header
		Label createLabel = UIPartsUtil.createLabel(area, Messages.AddRelationshipControlProvider_0, 2);
		GridData labelData = new GridData(SWT.NONE);
		labelData.horizontalSpan = 2;
		labelData.grabExcessHorizontalSpace = false;
		labelData.widthHint = 300;
		createLabel.setLayoutData(labelData);

		// SWT.MULTI lets several rows be selected, so Remove can act on all of them at once.
		relationshipTable = UIPartsUtil.createTable(area, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI, 1, false, false);
		GridData data = (GridData) relationshipTable.getLayoutData();
		data.grabExcessVerticalSpace = true;
		data.verticalAlignment = SWT.FILL;
		relationshipTableViewer = new TableViewer(relationshipTable);
		TableLayout layout = new TableLayout();
		TableColumn column = new TableColumn(relationshipTable, SWT.NONE);
		column.setText(Messages.AddRelationshipControlProvider_1);
		layout.addColumnData(new ColumnWeightData(1, true));
		relationshipTableViewer.setLabelProvider(new RelationshipLabelProvider());
		relationshipTableViewer.setContentProvider(new RelationshipContentProvider());
		relationshipTableViewer.setSorter(new ViewerSorter() {
			public int compare(Viewer viewer, Object e1, Object e2) {
				// Sorts by the short name of each relationship's target entity. If either lookup
				// throws, for example when an entity is missing, the exception is swallowed and -1
				// is returned, placing e1 first.
				int compareVal = -1;
				try {
					compareVal = ((JpaRelationshipImpl) e1).getEntity().getShortName()
							.compareTo(((JpaRelationshipImpl) e2).getEntity().getShortName());
				} catch (Exception e) {
					// a relationship without an entity keeps the default order
				}
				return compareVal;
			}
		});
		
		JpaEntityImpl jpaEntity = ((JpaEntityImpl) model.getProperty("IJpaEntityConfigDataModelProperties.userSelection"));
		// No null check is made on jpaEntity, so userSelection must hold an entity before
		// getContents runs.
		relationships = jpaEntity.getRelationshipImpls();
		if (relationships == null) {
			relationships = new ArrayList<JpaRelationshipImpl>();
		}
		relationshipTableViewer.setInput(relationships);
		relationshipTable.setLayout(layout);
		relationshipTable.layout(true);

		// the buttons
		Composite buttonComposite = UIPartsUtil.createComposite(area, 1, 1);
		// The button column does not grab horizontal space, so the extra width goes to the table.
		data = (GridData) buttonComposite.getLayoutData();
		data.grabExcessHorizontalSpace = false;
		
		addButton = UIPartsUtil.createPushButton(buttonComposite, Messages._UI_Add, 1, false);
		data = (GridData) addButton.getLayoutData();
		data.verticalAlignment = GridData.CENTER;
		data.grabExcessHorizontalSpace = false;
		addButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleAddButton(shell);
			}
		});
		
		deleteButton = UIPartsUtil.createPushButton(buttonComposite, Messages._UI_Remove, 1, false);
		data = (GridData) deleteButton.getLayoutData();
		data.verticalAlignment = GridData.CENTER;
		data.grabExcessHorizontalSpace = false;
		deleteButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleDeleteButton();
			}
		});
		
		return area;
	}

	public void handleAddButton(Shell shell) {
		// The dialog works through the model's selectedRelationship, so a fresh NEW relationship
		// is stored there first. Whatever that property holds after OK is taken as the result.
		model.setProperty("IJpaEntityConfigDataModelProperties.selectedRelationship",
				new JpaRelationshipImpl(null, null, RELATIONSHIP_STATE.NEW));
		final AddRelationshipDialog addDialog = new AddRelationshipDialog(shell, model);
		if (addDialog.open() == Window.OK) {
			final JpaEntityImpl thisEntity = (JpaEntityImpl) model.getProperty("IJpaEntityConfigDataModelProperties.userSelection");
			final JpaRelationshipImpl relationship = (JpaRelationshipImpl) model.getProperty("IJpaEntityConfigDataModelProperties.selectedRelationship");
			// The relationship is appended before the direction checks. The list is written back
			// to thisEntity only after the query updates.
			relationships.add(relationship);
			final JpaEntityImpl relationshipEntity = relationship.getEntity();
			RELATIONSHIP_CARDINALITY relationshipMultiplicity = relationship.getCardinality();		
			
			//Bidirectional side needs to be virtualized
			if (relationship.getDirectionality() == RELATIONSHIP_DIRECTIONALITY.BIDIRECTIONAL) {
				// The mirror points back at thisEntity with the cardinality swapped. Example:
				// Order adds a bidirectional ONE_TO_MANY to Item, so Item receives a VIRTUAL
				// MANY_TO_ONE to Order. ONE_TO_ONE is left unchanged.
				JpaRelationshipImpl otherSideRelationship = new JpaRelationshipImpl(null, null, RELATIONSHIP_STATE.VIRTUAL);
				otherSideRelationship.setEntity(thisEntity);
				if (relationshipMultiplicity == RELATIONSHIP_CARDINALITY.ONE_TO_MANY) {
					relationshipMultiplicity = RELATIONSHIP_CARDINALITY.MANY_TO_ONE;
				} else if (relationshipMultiplicity == RELATIONSHIP_CARDINALITY.MANY_TO_ONE) {
					relationshipMultiplicity = RELATIONSHIP_CARDINALITY.ONE_TO_MANY;
				}
				otherSideRelationship.setMultiplicity(relationshipMultiplicity);
				// If the target has no relationship list yet, one is created and set on the entity
				// before the mirror is added.
				List<JpaRelationshipImpl> otherRelationships = relationshipEntity.getRelationshipImpls();
				if (otherRelationships == null) {
					otherRelationships = new ArrayList<JpaRelationshipImpl>();
					relationshipEntity.setRelationshipImpls(otherRelationships);
				}
				otherRelationships.add(otherSideRelationship);
				// This tests the swapped value. An original ONE_TO_MANY arrives here, so the
				// target entity's queries are rewritten against thisEntity.
				if (relationshipMultiplicity == RELATIONSHIP_CARDINALITY.MANY_TO_ONE) {
					for (JpaNamedQueryImpl qm : relationshipEntity.getNamedQueryImpls()) {
						JpaNamedQueryImpl queryMethod = qm;
						// The field is the foreign-key attribute of the first attribute mapping.
						// An empty mapping list would throw here.
						String relationshipField = relationship.getAttributeMappings().get(0)
								.getForeignKey().getAttributeName();
						queryMethod.updateQueryForRelationship(relationshipField, thisEntity);
					}
				} else if (relationshipMultiplicity == RELATIONSHIP_CARDINALITY.ONE_TO_MANY
						|| relationshipMultiplicity == RELATIONSHIP_CARDINALITY.ONE_TO_ONE) {
					for (JpaNamedQueryImpl qm : thisEntity.getNamedQueryImpls()) {
						JpaNamedQueryImpl queryMethod = qm;
						// Get the field name on this side of the relationship
						String relationshipField = relationship.getAttributeMappings().get(0)
								.getForeignKey().getAttributeName();
						queryMethod.updateQueryForRelationship(relationshipField, relationshipEntity);
					}
				}			
			} else if (relationshipMultiplicity == RELATIONSHIP_CARDINALITY.MANY_TO_ONE || relationshipMultiplicity == RELATIONSHIP_CARDINALITY.ONE_TO_ONE) {
				for (JpaNamedQueryImpl qm : thisEntity.getNamedQueryImpls()) {
					JpaNamedQueryImpl queryMethod = qm;
					// Get the field name on this side of the relationship
					String relationshipField = relationship.getAttributeMappings().get(0)
							.getForeignKey().getAttributeName();
					queryMethod.updateQueryForRelationship(relationshipField, relationshipEntity);
				}
			}
			// Writing the list back attaches it to the entity even when it started as the empty
			// replacement. Refreshing shows the new row.
			thisEntity.setRelationshipImpls(relationships);
			relationshipTableViewer.refresh();
		}
	}
	
	@SuppressWarnings("unchecked")
	public void handleDeleteButton() {
		final IStructuredSelection selection = (IStructuredSelection) relationshipTableViewer.getSelection();
		List<JpaRelationshipImpl> selections = (List<JpaRelationshipImpl>) selection.toList();
		JpaRelationshipImpl relationship;
		Iterator<JpaRelationshipImpl> iter = selections.iterator();
		while (iter.hasNext()) {
			relationship = iter.next();
			// NEW and VIRTUAL rows are dropped from the list outright. EXISTING rows stay in the
			// list with REMOVED status. A row already REMOVED is left as it is.
			if (relationship.getStatus() == RELATIONSHIP_STATE.NEW || relationship.getStatus() == RELATIONSHIP_STATE.VIRTUAL) {
				relationships.remove(relationship);
			} else if (relationship.getStatus() == RELATIONSHIP_STATE.EXISTING) {
				relationship.setStatus(RELATIONSHIP_STATE.REMOVED);
			}
		
			//Delete has been added to the entity relationship table. Now that state is clear delete virtual relationships.
			final JpaEntityImpl selectedEntity = (JpaEntityImpl) model.getProperty("IJpaEntityConfigDataModelProperties.userSelection");
			JpaEntityImpl relationshipEntity = relationship.getEntity();
			// A relationship with no target entity has no mirror to clean up, so the rest of the
			// loop is skipped for it.
			if (relationshipEntity == null) {
				continue;
			}
			// The target is swapped for the wizard's own entity object with the same fully
			// qualified name, so the mirror is looked for where the wizard keeps it. If no name
			// matches, the relationship's own entity is used.
			List<IJpaEntity> allWizardEnties = (List<IJpaEntity>) model.getProperty("IJpaEntityConfigDataModelProperties.availableSelections");
			for (IJpaEntity entity : allWizardEnties) {
				if (relationshipEntity.getFullyQualifiedEntityName().equals(entity.getFullyQualifiedEntityName())) {
					relationshipEntity = (JpaEntityImpl) entity;
					break;
				}
			}
			// The mirror carries the swapped cardinality, just as handleAddButton created it.
			RELATIONSHIP_CARDINALITY multiplicity = relationship.getCardinality();
			if (multiplicity == RELATIONSHIP_CARDINALITY.ONE_TO_MANY) {
				multiplicity = RELATIONSHIP_CARDINALITY.MANY_TO_ONE;
			} else if (multiplicity == RELATIONSHIP_CARDINALITY.MANY_TO_ONE) {
				multiplicity = RELATIONSHIP_CARDINALITY.ONE_TO_MANY;
			}
			//Remove the relationship from oppose side if it did not exist prior to editing the entity
			List<JpaRelationshipImpl> otherRelationships = relationshipEntity.getRelationshipImpls();
			if (otherRelationships == null) {
				continue;
			}
			// The first relationship with that cardinality that points back at the selected entity
			// is treated as the mirror. The break after handling it means at most one mirror is
			// touched per selected row.
			for (JpaRelationshipImpl or : otherRelationships) {
				JpaRelationshipImpl otherRelationship = or;
				if (otherRelationship.getCardinality() == multiplicity
						&& otherRelationship.getEntity() != null
						&& otherRelationship.getEntity().getFullyQualifiedEntityName()
								.equals(selectedEntity.getFullyQualifiedEntityName())) {
					// A mirror created during this wizard session is removed entirely.
					if (otherRelationship.getStatus() == RELATIONSHIP_STATE.NEW
							|| otherRelationship.getStatus() == RELATIONSHIP_STATE.VIRTUAL) {
						otherRelationships.remove(otherRelationship);
					} else {
						// For a self-relationship the mirror sits on the selected entity itself,
						// so any mirror not already REMOVED is taken out of the list. On another
						// entity, an EXISTING mirror is only marked REMOVED.
						if (relationshipEntity.getFullyQualifiedEntityName()
								.equals(selectedEntity.getFullyQualifiedEntityName())) {
							if (otherRelationship.getStatus() != RELATIONSHIP_STATE.REMOVED) {
								otherRelationships.remove(otherRelationship);
							}
						} else {
							if (otherRelationship.getStatus() == RELATIONSHIP_STATE.EXISTING) {
								otherRelationship.setStatus(RELATIONSHIP_STATE.REMOVED);
							}
						}
					}
					break;
				}
			}
		}
		// The table is refreshed once, after every selected row has been processed.
		relationshipTableViewer.refresh();
	}


	@SuppressWarnings("unchecked")
	public void propertyChanged(DataModelEvent event) {
		// Only value changes of userSelection are handled. Events before getContents, when the
		// viewer is null, and a null selection are ignored, so the previous list stays shown.
		if (event.getPropertyName().equals("IJpaEntityConfigDataModelProperties.userSelection")) {
			if (event.getFlag() == DataModelEvent.VALUE_CHG) {
				if (relationshipTableViewer == null) {
					return;
				}
				final JpaEntityImpl entity = (JpaEntityImpl) model.getProperty("IJpaEntityConfigDataModelProperties.userSelection");
				if (entity == null) {
					return;
				}
				// The list is reloaded from the new entity, with a null list replaced by an empty
				// one as in getContents.
				relationships = entity.getRelationshipImpls();
				if (relationships == null) {
					relationships = new ArrayList<JpaRelationshipImpl>();
				}
				relationshipTableViewer.setInput(relationships);
				relationshipTableViewer.refresh();
			}
		}
	}

}
