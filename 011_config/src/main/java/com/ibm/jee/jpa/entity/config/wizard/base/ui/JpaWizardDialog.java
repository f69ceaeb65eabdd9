package com.ibm.jee.jpa.entity.config.wizard.base.ui;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

/**
 * Extends the default wizard dialog in order to support customized initial size
 * and a shell with a close button and title
 */
public class JpaWizardDialog extends WizardDialog
{
	private final Point initialSize;

	/**
	 * Constructs a new {@link JpaWizardDialog} using the given shell and wizard.
	 * The initial size of the dialog may be specified at construction time.
	 *
	 * @param parentShell
	 *            The parent of the dialog
	 * @param newWizard
	 *            The wizard for which the dialog is being created
	 * @param initialSize
	 *            The desired initial size of the dialog
	 */
	public JpaWizardDialog(Shell parentShell, IWizard newWizard, Point initialSize)
	{
		super(parentShell, newWizard);
		this.initialSize = initialSize;
		setShellStyle(getShellStyle() | SWT.CLOSE | SWT.TITLE);
	}

	@Override
    protected Point getInitialSize()
    {
	    return initialSize;
    }
}
