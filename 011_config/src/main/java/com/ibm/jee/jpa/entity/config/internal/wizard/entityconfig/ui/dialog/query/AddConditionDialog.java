/*
 * Base dialog for adding a query condition, built on SelectionStatusDialog with its status line
 * placed above the buttons. createDialogArea builds a composite with a StackLayout in it, and a
 * subclass supplies the control shown on top of the stack. Subclasses report validation status
 * through Observable objects watched by the Observer from getStatusObserver. That Observer passes
 * each IStatus to updateStatus, which drives the status line and the OK button. computeResult is
 * empty, so a subclass must call setResult itself.
 */
package com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.dialog.query;

import com.ibm.jee.jpa.entity.config.util.UIPartsUtil;

import java.util.Observable;
import java.util.Observer;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.SelectionStatusDialog;

public abstract class AddConditionDialog extends SelectionStatusDialog
{
  protected StackLayout stackLayout;

  /** Composite holding the detail UI depending on the type selected. */
  protected Composite wtDetailComposite;

  protected Observer fStatusObserver;

  public AddConditionDialog(Shell parent)
  {
    super(parent);
    setStatusLineAboveButtons(true);
  }

  protected void computeResult()
  {
  }

  protected void createCondtionDetailControl(Composite composite)
  {
    // the detail UI
    wtDetailComposite = UIPartsUtil.createComposite(composite, 1, 1);
    // A StackLayout shows only its topControl, so wtDetailComposite displays exactly one child at
    // a time.
    stackLayout = new StackLayout();
    wtDetailComposite.setLayout(stackLayout);

    // Composite for update
    Composite testComposite = UIPartsUtil.createComposite(wtDetailComposite, 1, 1);
    // The cast relies on UIPartsUtil.createComposite giving the child GridData layout data. The
    // 400x400 hints on this child set the size the stack asks for, even though this child is never
    // made the top control.
    GridData data = (GridData) testComposite.getLayoutData();
    data.widthHint = 400;
    data.heightHint = 400;
    testComposite.setLayoutData(data);

    // wtDetailComposite and stackLayout are already assigned here, so the subclass can parent its
    // control on getDetailComposite().
    Control topControl = createDetailTypeControl();
    // this will be the control on top of the stack
    stackLayout.topControl = topControl;

  }

  /**
   * Subclasses should return a control to be filled in the detail composite.
   */
  protected abstract Control createDetailTypeControl();

  @Override
  protected Control createDialogArea(Composite parent)
  {
    Composite composite = UIPartsUtil.createComposite(parent, 1, 1);
    // create the condition detail controls
    createCondtionDetailControl(composite);
    return composite;
  }

  /**
   * Get the composite used as the detail area.
   */
  public Composite getDetailComposite()
  {
    return wtDetailComposite;
  }

  /**
   * The status observer notifies this dialog when the status of the filter
   * condition detail part changes.
   */
  protected Observer getStatusObserver()
  {
    // Created once and reused, so every Observable a subclass registers it with reports to the
    // same observer.
    if (fStatusObserver == null)
    {
      fStatusObserver = new Observer()
       {
        public void update(Observable o, Object arg)
        {
          // Only IStatus arguments change the status line; notifications with any other argument
          // are ignored.
          if (arg instanceof IStatus)
          {
            updateStatus((IStatus) arg);
          }
        }
      };
    }
    return fStatusObserver;
  }

  protected abstract void updateColumnConditionPart();
}
