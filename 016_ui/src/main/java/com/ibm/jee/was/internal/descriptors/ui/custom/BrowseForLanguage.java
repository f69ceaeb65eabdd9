/*
 * Lets the user pick a language code from a wizard and returns it. Cancel, a null choice or any
 * exception gives null.
 */
package com.ibm.jee.was.internal.descriptors.ui.custom;

import com.ibm.xwt.dde.customization.IAdvancedCustomizationObject;

import java.util.Arrays;
import java.util.Locale;
import java.util.TreeSet;

import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Browse for language code
 *
 */
public class BrowseForLanguage implements IAdvancedCustomizationObject {

    public String invoke(String value, Node itemNode, Element closestAncestor, IEditorPart editorPart) {

        return getLanguage(value, itemNode, closestAncestor, editorPart);
    }

    private String getLanguage(String value, Node itemNode, Element closestAncestor, IEditorPart editorPart) {

        try {
            // Locale.getISOLanguages supplies lowercase ISO 639 codes, and the TreeSet orders them
            // alphabetically, so "de" is listed before "en".
            TreeSet<String> availableLanguages = new TreeSet<String>(Arrays.asList(Locale.getISOLanguages()));
            SelectLanguageWizard wizard = new SelectLanguageWizard(availableLanguages);
            WizardDialog dialog = new WizardDialog(Display.getDefault().getActiveShell(), wizard);

            // The wizard's choice is read only when the dialog closes with OK.
            if (dialog.open() == Window.OK) {
                if (wizard.getChosen() == null) {
                    return null;
                }
                return wizard.getChosen();
            }
            else {
                return null;
            }
        }
        catch( Exception ex) {
            // Failures are printed to standard error and are not reported to the user.
            ex.printStackTrace();
            return null;
        }
    }
}
