/*
 * Static helpers that build the SWT controls of the descriptor wizards; it holds a single label
 * helper.
 */
package com.ibm.jee.was.internal.descriptors.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Creates the widgets of the descriptor wizards.
 */
public class WidgetFactory {

	public static Label createLabel(Composite parent, String text) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(text);
		// GridData only takes effect when the parent uses a GridLayout.
		label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return label;
	}
}
