/*
 * Editor control that pairs an editable combo with the substitution button from
 * SubstitutionCustomObject. The combo lists element ids chosen by the attribute's name, and every
 * edit, typed or selected, is written straight back to the attribute through updateAttribute.
 * getControlText feeds the current combo text to the dialog.
 */
package com.ibm.jee.batch.ui.editor;

import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorPart;
import org.w3c.dom.Element;

/**
 * A combobox usage of SubstitutionCustomObject that includes a combo box so
 * a user can quickly find what element should go in the text box.
 *
 */
public class SubstitutionComboCustomObject extends SubstitutionCustomObject {

	private Combo combo = null;
	private ModifyListener modifyListener = null;
	
	/* (non-Javadoc)
	 * @see com.ibm.jee.batch.ui.editor.SubstitutionCustomObject#createControl(org.w3c.dom.Element, java.lang.String, org.eclipse.swt.widgets.Composite, org.eclipse.ui.IEditorPart)
	 */
	@Override
	protected void createControl(final Element input, final String itemName, Composite parent, IEditorPart editorPart) {
		
		// DROP_DOWN without READ_ONLY lets the user type a substitution expression or an id that
		// is not listed.
		combo = new Combo(parent, SWT.DROP_DOWN);
		combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));
		addItems(input, itemName, editorPart);
		
		// The initial value is set before the modify listener is attached, so filling the control
		// does not write the attribute back.
		setControlText(getElementText(input, itemName));
		
		// listen to changes on the combo box
		modifyListener = new ModifyListener() {
			public void modifyText( ModifyEvent e ) {
				updateAttribute(input, itemName, combo.getText());
			}
		};
		
		combo.addModifyListener(modifyListener);
		
	}
	
	/**
	 * Uses the "itemName" to decide whether to add flow elements only or including decision values.
	 * 
	 * @param itemName
	 * @param editorPart
	 */
	private void addItems(Element input, String itemName, IEditorPart editorPart) {
		
		Map<String, String> map = null;
		// "next" gets ids plus decision values at the same level; any other name gets the job's
		// top-level split, flow and step ids.
		if (itemName.equals("next")) { //$NON-NLS-1$
			FlowElementsAndDecisionValues values = new FlowElementsAndDecisionValues();
			map = values.getPosibleValues(null, null, input, getJobFile(editorPart));
			
		} else {
			FlowElementsValues values = new FlowElementsValues();			
			map = values.getPosibleValues(null, null, null, getJobFile(editorPart));
			
		}
		
    	// Only the keys are used; the key order from the LinkedHashMap becomes the item order.
    	Set<String> keys = map.keySet();
    	String [] itemNames = new String[keys.size()];
    	combo.setItems(keys.toArray(itemNames));
    	
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.jee.batch.ui.editor.SubstitutionCustomObject#getControlText()
	 */
	@Override
	protected String getControlText() {
		return combo.getText();
	}
	
	/**
	 * Sets combo value.
	 * @param text
	 */
	private void setControlText(String text) {
		
		// An exact match is selected so the list shows it; otherwise the text, such as an
		// expression, is set as free text.
		for (int i=0; i< combo.getItemCount(); i++) {
			if ( combo.getItem(i).equals(text) ) {
				combo.select(i);
				return;
			}			
		}
		
		combo.setText(text);
	}

}
