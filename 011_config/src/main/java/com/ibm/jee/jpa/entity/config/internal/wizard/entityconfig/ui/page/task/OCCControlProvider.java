/*
 * Shows a read-only combo bound to the data model property
 * "IJpaEntityConfigDataModelProperties.occAttribute", where the user picks the attribute that
 * holds optimistic concurrency values. When the selected entity changes, the combo's valid values
 * are announced as changed so they are fetched again for the new entity. getContents registers
 * this as a data model listener, and dispose removes it.
 */
package com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.page.task;

import com.ibm.jee.jpa.entity.config.internal.nls.Messages;
import com.ibm.jee.jpa.entity.config.util.UIPartsUtil;
import com.ibm.jee.jpa.entity.config.wizard.base.ui.task.AbstractControlProvider;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.wst.common.frameworks.datamodel.DataModelEvent;
import org.eclipse.wst.common.frameworks.datamodel.IDataModelListener;

/**
 * Optimistic concurrency control provider, for selecting which attribute will hold the control values
 */
public class OCCControlProvider extends AbstractControlProvider 
	implements IDataModelListener {									
		
	private Combo version;
	
	public OCCControlProvider() {
		super();
	}
	
	@Override
	public void dispose(){
		super.dispose();
		
		if (model != null) {
			model.removeListener(this);
		}
	}

	@Override
	public Composite getContents(Composite parent) {
		
		model.addListener(this);
		
		Composite area = UIPartsUtil.createComposite(parent, 2, 1);		
						
		Label createLabel = UIPartsUtil.createLabel(area, Messages.OCCControlProvider_0,2);
		GridData data = new GridData(0);
		data.horizontalSpan =2;
		data.grabExcessHorizontalSpace = false;
		data.widthHint = 300;
		createLabel.setLayoutData(data);
		UIPartsUtil.createLabel(area, Messages._UI_OCC_Attribute,1);
		version = UIPartsUtil.createCombo(area, SWT.READ_ONLY | SWT.DROP_DOWN, 1);
		// synchHelper ties the combo to the occAttribute property, so this class keeps no
		// selection state of its own.
		synchHelper.synchCombo(version, "IJpaEntityConfigDataModelProperties.occAttribute", null); //$NON-NLS-1$
		return area;
	}
	
	@Override
	public Set<String> getValidationPropertyNames() {
		// Only occAttribute is reported, so validation for this section covers that property.
		HashSet<String> result = new HashSet<String>();
		result.add("IJpaEntityConfigDataModelProperties.occAttribute"); //$NON-NLS-1$
		return result;
	}

	@Override
	public void propertyChanged(DataModelEvent event) {
		// Value changes to userSelection are the only events handled; every other event is
		// ignored.
		if(event.getFlag() == DataModelEvent.VALUE_CHG &&
			event.getPropertyName().equals("IJpaEntityConfigDataModelProperties.userSelection")){ //$NON-NLS-1$
			model.notifyPropertyChange("IJpaEntityConfigDataModelProperties.occAttribute", DataModelEvent.VALID_VALUES_CHG); //$NON-NLS-1$
		}
		
	}

}
