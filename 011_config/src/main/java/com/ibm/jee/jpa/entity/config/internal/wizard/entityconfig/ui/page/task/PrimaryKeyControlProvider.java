/*
 * Shows the attributes of the entity held in the model's userSelection property as a checkable
 * table sorted by name, with the checked rows bound through synchHelper to the primaryKey
 * property. The provider registers as a model listener in getContents and removes itself in
 * dispose. While registered, a primaryKey change refreshes the table and revalidates. A
 * userSelection change swaps the table input and then fires a primaryKey change, so the checks and
 * validation follow the new entity.
 */
package com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.page.task;

import com.ibm.jee.jpa.entity.config.internal.model.JpaAttributeImpl;
import com.ibm.jee.jpa.entity.config.internal.model.JpaEntityImpl;
import com.ibm.jee.jpa.entity.config.internal.nls.Messages;
import com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.provider.AttributeContentProvider;
import com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.provider.AttributeLabelProvider;
import com.ibm.jee.jpa.entity.config.util.UIPartsUtil;
import com.ibm.jee.jpa.entity.config.wizard.base.ui.task.AbstractControlProvider;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.wst.common.frameworks.datamodel.DataModelEvent;
import org.eclipse.wst.common.frameworks.datamodel.IDataModelListener;

public class PrimaryKeyControlProvider extends AbstractControlProvider implements IDataModelListener {

	private CheckboxTableViewer viewer;

	public PrimaryKeyControlProvider() {
		super();
	}

	@Override
	public void dispose() {
		super.dispose();
		// The null guard lets dispose run when model is null. Removing the listener pairs with the
		// addListener call in getContents.
		if (model != null) {
			model.removeListener(this);
		}
	}

	public Composite getContents(Composite parent) {

		// Registering before the viewer exists is harmless because propertyChanged checks viewer
		// for null.
		model.addListener(this);
		
		Composite area = UIPartsUtil.createComposite(parent, 1, 1);

		UIPartsUtil.createLabel(area, Messages.PrimaryKeyControlProvider_0, 1);
		// SWT.CHECK puts a checkbox on each row. SWT.SINGLE limits row selection to one row, not
		// the number of checked rows.
		Table table = UIPartsUtil.createTable(area, SWT.CHECK | SWT.SINGLE, 1, true, true);
		GridData data = (GridData) table.getLayoutData();
		data.grabExcessVerticalSpace = true;
		data.verticalAlignment = SWT.FILL;
		TableLayout layout = new TableLayout();
		TableColumn column = new TableColumn(table, SWT.NONE);
		column.setText(Messages._UI_Column);
		// Weights 5 and 3 split the table width, so the name column gets 5/8 and the type column
		// 3/8.
		layout.addColumnData(new ColumnWeightData(5, true));
		TableColumn column2 = new TableColumn(table, SWT.NONE);
		column2.setText(Messages._UI_Type);
		layout.addColumnData(new ColumnWeightData(3, true));

		viewer = new CheckboxTableViewer(table);
		viewer.setLabelProvider(new AttributeLabelProvider());
		viewer.setContentProvider(new AttributeContentProvider());
		viewer.setSorter(new ViewerSorter() {
			public int compare(Viewer viewer, Object e1, Object e2) {
				// Rows are ordered with case-sensitive String.compareTo, so "Zip" sorts before
				// "id". Every element must be a JpaAttributeImpl, or the cast throws.
				return ((JpaAttributeImpl) e1).getAttributeName().compareTo(((JpaAttributeImpl) e2).getAttributeName());
			}
		});
		
		JpaEntityImpl entity = ((JpaEntityImpl) model.getProperty("IJpaEntityConfigDataModelProperties.userSelection"));
		viewer.setInput(entity);

		synchHelper.synchCheckBoxTableViewer(viewer, "IJpaEntityConfigDataModelProperties.primaryKey", null);

		// The layout is applied only after both columns exist. layout(true) makes the column
		// weights take effect immediately.
		table.setLayout(layout);
		table.layout(true);

		return area;

	}

	@Override
	public Set<String> getValidationPropertyNames() {

		HashSet<String> result = new HashSet<String>();
		result.add("IJpaEntityConfigDataModelProperties.primaryKey");

		return result;
	}
	
	public void propertyChanged(DataModelEvent event) {
		// Only value changes are handled; other event flags are ignored.
		if (event.getFlag() == DataModelEvent.VALUE_CHG) {
			if (event.getPropertyName().equals("IJpaEntityConfigDataModelProperties.primaryKey")) {
				if (viewer != null) {
					viewer.refresh();
				}
				updateValidationState();
			} else if (event.getPropertyName().equals("IJpaEntityConfigDataModelProperties.userSelection")) {
				if (viewer != null) {
					viewer.setInput(model.getProperty("IJpaEntityConfigDataModelProperties.userSelection"));
					// Firing primaryKey after swapping the input re-enters this method, which
					// refreshes the viewer and calls updateValidationState for the newly selected
					// entity.
					model.notifyPropertyChange("IJpaEntityConfigDataModelProperties.primaryKey", DataModelEvent.VALUE_CHG);
				}
			}
		}		
	}

}
