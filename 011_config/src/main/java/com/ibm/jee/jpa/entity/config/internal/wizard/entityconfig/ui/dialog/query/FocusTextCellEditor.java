/*
 * A text cell editor that turns a null value into an empty string and commits the typed text
 * whenever its text control loses focus.
 */
package com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.dialog.query;

import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class FocusTextCellEditor extends TextCellEditor implements FocusListener{
    
    // Keep track of current value. (from view model)
    protected String currentValue = null;

    public FocusTextCellEditor(Composite parent){
        super(parent);
    }
    
    /**
     * The focus listener is added only after super has created the text widget.
     */
    protected Control createControl (Composite parent){
        Control retVal = super.createControl(parent);
        text.addFocusListener(this);
        return retVal;
    }

    protected void doSetValue (Object value){
        Object nonNullValue = value;
        if (nonNullValue==null){
            nonNullValue="";
        }
        super.doSetValue(nonNullValue);
        // Recording the last value set lets focusLost commit only after the editor has been given
        // a value.
        this.currentValue = (String)nonNullValue;
    }

    public void focusGained(FocusEvent e){
    }

    /**
     * Applies the edited value when the text loses focus.
     */
    public void focusLost(FocusEvent e) {
        // Needs the text widget to exist and a value to have been set before it fires an apply.
        if (text != null && currentValue != null){
            this.fireApplyEditorValue();
            return;
        }
    }
    
    protected void keyReleaseOccured(KeyEvent keyEvent) {
        super.keyReleaseOccured(keyEvent);
    }
}
