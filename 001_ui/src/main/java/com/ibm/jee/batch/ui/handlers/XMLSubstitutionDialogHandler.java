/*
 * Opens the substitution dialog for an XML field and returns the value the user built there, or
 * the field's current value unchanged when the dialog is cancelled.
 */
package com.ibm.jee.batch.ui.handlers;

import com.ibm.jee.batch.ui.dialogs.XMLSubstitutionDialog;
import com.ibm.xwt.dde.customization.IAdvancedCustomizationObject;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Opens the XML substitution dialog.
 *
 */
public class XMLSubstitutionDialogHandler implements
		IAdvancedCustomizationObject {

	public XMLSubstitutionDialogHandler() {
		super();
	}

	@Override
	public String invoke(String currentValue, Node node, Element element, IEditorPart editorPart) {
		IWorkbenchPartSite site = editorPart.getSite();
		// The editor's own shell is preferred; without a site, the active workbench window's shell
		// becomes the parent.
		Shell shell = site!=null ? site.getShell() : PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		XMLSubstitutionDialog dialog = new XMLSubstitutionDialog(shell, element, editorPart, currentValue);
		if( dialog.open() == Window.OK ){
			return dialog.getXMLSubstitutionValue();
		}
		return currentValue;
	}

}
