/*
 * Base for customization handlers that open dialogs. It gives subclasses the active workbench
 * window's shell to use as the dialog parent.
 */
package com.ibm.jee.bean.validation.ui.internal.handlers;

import com.ibm.xwt.dde.customization.IAdvancedCustomizationObject;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public abstract class AbstractBrowseActionHandler implements IAdvancedCustomizationObject {

	/**
	 * Default constructor.
	 */
	public AbstractBrowseActionHandler() {
		super();
	}

	protected Shell getShell() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	}

}
