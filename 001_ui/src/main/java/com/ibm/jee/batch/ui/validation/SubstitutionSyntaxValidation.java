/*
 * Applies the shared substitution syntax checks to a value and leaves an empty value unflagged.
 */
package com.ibm.jee.batch.ui.validation;

import com.ibm.xwt.dde.customization.ICustomItemValidationObject;
import com.ibm.xwt.dde.customization.ValidationMessage;

import org.eclipse.core.resources.IResource;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SubstitutionSyntaxValidation implements ICustomItemValidationObject {

	@Override
	public ValidationMessage validate(String value, Node node, Element eElement, IResource resource) {
		// value must not be null; empty text returns before the syntax checks run.
		if (value.isEmpty()){
			return null;
		}
		return JSLEditorValidation.validateSubstitutionSyntax(value);			
	}
}
