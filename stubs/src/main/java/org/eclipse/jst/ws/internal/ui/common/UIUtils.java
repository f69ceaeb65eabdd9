/*
 * Stand-in for outside code: the form helpers of the WTP web services UI
 * (org.eclipse.jst.ws.internal.ui.common).
 */
package org.eclipse.jst.ws.internal.ui.common;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;

public class UIUtils {

	private final String infopopBase;

	public UIUtils(String infopopBase) {
		this.infopopBase = infopopBase;
	}

	public Composite createComposite(Composite parent, int columns) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(columns, false));
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return composite;
	}

	/** A label and a combo beside it; the help context is the infopop base and the infopop id joined by a dot. */
	public Combo createCombo(Composite parent, String label, String tooltip, String infopop, int style) {
		if (label != null) {
			new Label(parent, SWT.WRAP).setText(label);
		}
		Combo combo = new Combo(parent, style);
		combo.setToolTipText(tooltip);
		combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		if (infopop != null) {
			PlatformUI.getWorkbench().getHelpSystem().setHelp(combo, infopopBase + "." + infopop);
		}
		return combo;
	}
}
