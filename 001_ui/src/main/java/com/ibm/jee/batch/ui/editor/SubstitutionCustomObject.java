/*
 * Base for editor controls that edit one attribute of an XML element and add a button that opens
 * XMLSubstitutionDialog. createCustomControl lays out a two-column composite, lets the subclass
 * create its edit control in the first column through createControl, and adds the button second.
 * The dialog starts from getControlText; on OK its value is written with updateAttribute and the
 * editor is refreshed. Subclasses also call updateAttribute from their own listeners, so it is the
 * single path by which values reach the element.
 */
package com.ibm.jee.batch.ui.editor;

import com.ibm.jee.batch.core.internal.ModelUtils;
import com.ibm.jee.batch.ui.BatchUIPlugin;
import com.ibm.jee.batch.ui.Messages;
import com.ibm.jee.batch.ui.dialogs.XMLSubstitutionDialog;
import com.ibm.xwt.dde.customization.ICustomControlObject;
import com.ibm.xwt.dde.editor.DDEMultiPageEditorPart;

import java.util.EventListener;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;

/**
 * This is a super class which subclasses can use to have substitution help for a given
 * editor.
 *
 */
public abstract class SubstitutionCustomObject implements ICustomControlObject {

	public SubstitutionCustomObject() {
		super();
	}

	/* (non-Javadoc)
	 * @see com.ibm.xwt.dde.customization.ICustomControlObject#createCustomControl(org.w3c.dom.Element, java.lang.String, org.eclipse.swt.widgets.Composite, org.eclipse.ui.IEditorPart, java.util.EventListener)
	 */
	public final void createCustomControl(final Element input, final String itemName,
			Composite parent, final IEditorPart editorPart, EventListener listener) {
				
		// Create TARGET_CONTROL
		Composite composite = new Composite(parent, SWT.NONE);
		// Two columns: the subclass's control, then the button; the composite spans two columns of
		// the parent.
		GridLayout gridLayout = new GridLayout(2, false);
		composite.setLayout(gridLayout);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 2, 1));

		// Create edit control
		createControl(input, itemName, composite, editorPart);
        
		// Create button
		Button substitutionButton = new Button(composite, SWT.PUSH);
		final Image substitutionImage = BatchUIPlugin.getImageDescriptor("icons/obj16/substprops.gif").createImage(); //$NON-NLS-1$
		substitutionButton.setImage(substitutionImage);
		substitutionButton.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				substitutionImage.dispose();
			}
		});
		substitutionButton.setToolTipText(Messages.SUBSTITUTION_TOOLTIP_TEXT);
		substitutionButton.addSelectionListener(new SelectionAdapter() {
			@Override
            public void widgetSelected(SelectionEvent e) {
				// Show the XML Substitution dialog.
				IWorkbenchPartSite site = editorPart.getSite();
				// Uses the editor site's shell when there is one, otherwise the active workbench
				// window's shell.
				Shell shell = (site != null) ? site.getShell() : PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();

				// Launch the substitution dialog
				XMLSubstitutionDialog dialog = new XMLSubstitutionDialog(
						shell, input, editorPart, getControlText());
				// Blocks until the dialog closes; the return code is Window.OK only when OK was
				// pressed.
				int retCode = dialog.open();

				// If the result was OK, update the value based on the dialog box results
				if (retCode == Window.OK) {
					String newValue = dialog.getXMLSubstitutionValue();
					// Written through the same rules as typed edits, then the editor is refreshed
					// so its pages show the new value.
					updateAttribute(input, itemName, newValue);
					((DDEMultiPageEditorPart) editorPart).refresh();
				}
            }
		});
		
	}

	
	/**
	 * A subclass needs to implement this, which will return the text of create control.
	 * @return The text of the control, so it can be put into substitution dialog
	 */
	protected abstract String getControlText();
	
	/**
	 * A subclass needs to implement this, which will create the SWT control class.
	 * This will most likely add a listener and will eventually call "updateAttribute".
	 * 
	 * @param input The element in the XML model
	 * @param itemName The name of the element
	 * @param parent Composite
	 * @param editorPart The editor of the file
	 */
	protected abstract void createControl(final Element input, final String itemName,
			Composite parent, final IEditorPart editorPart);
	
	/**
	 * @param element
	 * @param itemName
	 * @return The text value of the element
	 */
	protected String getElementText(Element element, String itemName) {
		// An absent attribute reads as an empty string, so controls start empty.
		Attr attr = element.getAttributeNode(itemName);
		if (attr != null) {
			return attr.getNodeValue();
		} else {
			return ""; //$NON-NLS-1$
		}
	}
		
	/**
	 * Sets the attribute in the model to the given value.
	 * @param input
	 * @param itemName
	 * @param newValue
	 */
	protected void updateAttribute(Element input, String itemName, String newValue) {
		
		Attr attr = input.getAttributeNode(itemName);

		// A non-null value is written when it is non-empty or ModelUtils reports the attribute as
		// required; null, or empty for an optional attribute, removes the attribute if present.
		// Example: clearing an optional attribute removes it, while clearing a required one keeps
		// it with an empty value.
		if (newValue != null && (newValue.length() != 0 || !ModelUtils.isAttributeOptional(itemName))) {
			// Writes only on a real change; getAttribute gives an empty string for a missing
			// attribute, so an empty value for a missing required attribute adds nothing.
			if (!input.getAttribute(itemName).equals(newValue)) {
				input.setAttribute(itemName, newValue);
			}
		} else if (attr != null) {
			input.removeAttributeNode(attr);
		}
		
	}
	
	/**
	 * Gets the job file from the editor part.
	 * @return
	 */
	protected IFile getJobFile(IEditorPart editorPart) {

		IEditorInput editorInput = editorPart.getEditorInput();
		IFile file = null;

		// Null when there is no editor input or it does not adapt to a workspace file.
		if (editorInput != null) {
			file = editorInput.getAdapter(IFile.class);
		}

		return file;
	}
	
}
