/*
 * Validates a flow element target: a value containing the substitution marker #{ is checked only
 * for substitution syntax, and any other value must match an id or decision value at the same
 * level as the element.
 */
package com.ibm.jee.batch.ui.validation;

import com.ibm.xwt.dde.customization.ICustomItemValidationObject;
import com.ibm.xwt.dde.customization.ValidationMessage;

import org.eclipse.core.resources.IResource;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class FlowElementsValidation implements ICustomItemValidationObject{

	@Override
	public ValidationMessage validate(String value, Node node, Element eElement,
			IResource resource) {

		ValidationMessage message = null;
		if (value.indexOf("#{") > -1){
			message = JSLEditorValidation.validateSubstitutionSyntax(value); 
		} else{
			message = JSLEditorValidation.validFlowElementIDTargeted(value, eElement, resource);
		}
		return message;
	}
}
