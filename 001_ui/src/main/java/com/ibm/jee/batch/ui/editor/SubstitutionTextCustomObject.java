/*
 * Plain text-box variant of SubstitutionCustomObject: the box starts with the attribute's value,
 * and every edit is written straight back through updateAttribute, whose rules may remove an
 * optional attribute when the box is emptied. getControlText supplies the current text to the
 * substitution dialog.
 */
package com.ibm.jee.batch.ui.editor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.w3c.dom.Element;

/**
 * A text box usage of SubstitutionCustomObject where everything needs to be typed.
 *
 */
public class SubstitutionTextCustomObject extends SubstitutionCustomObject {

	private Text substitutionText;
	private ModifyListener modifyListener = null;
	
	/* (non-Javadoc)
	 * @see com.ibm.jee.batch.ui.editor.SubstitutionCustomObject#createControl(org.w3c.dom.Element, java.lang.String, org.eclipse.swt.widgets.Composite, org.eclipse.ui.IEditorPart)
	 */
	@Override
	public void createControl(final Element input, final String itemName,
			Composite parent, final IEditorPart editorPart) {
		
		// create text box
		substitutionText = new Text(parent, SWT.SINGLE | SWT.BORDER );
		substitutionText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));		
		// Filled before the listener is attached, so the initial value is not written back to the
		// element.
		substitutionText.setText(getElementText(input, itemName));
		
		// listen to changes on the text box		
		modifyListener = new ModifyListener() {
			public void modifyText( ModifyEvent e ) {
				updateAttribute(input, itemName, substitutionText.getText());
			}
		};
		
		substitutionText.addModifyListener(modifyListener);

	}

	/* (non-Javadoc)
	 * @see com.ibm.jee.batch.ui.editor.SubstitutionCustomObject#getControlText()
	 */
	@Override
	protected String getControlText() {
		// Valid only after createControl has created the text box.
		return substitutionText.getText();
	}

}
