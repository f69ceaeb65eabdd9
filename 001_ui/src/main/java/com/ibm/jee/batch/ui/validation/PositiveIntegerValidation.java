/*
 * Rejects values that are not integers or are negative, while null and blank values pass
 * unchecked.
 */
package com.ibm.jee.batch.ui.validation;

import com.ibm.xwt.dde.customization.ICustomItemValidationObject;
import com.ibm.xwt.dde.customization.ValidationMessage;

import org.eclipse.core.resources.IResource;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class PositiveIntegerValidation implements ICustomItemValidationObject {

	@Override
	public ValidationMessage validate(String value, Node node, Element eElement, IResource resource) {
		ValidationMessage message = null;
		if (value == null || "".equals(value))
			// Blank values are not checked here.
			return message;
		try {
			int x = Integer.parseInt(value);
			// Zero passes, since only values below zero are flagged.
			if (x < 0) {
				message = new ValidationMessage(com.ibm.jee.batch.ui.Messages.NOT_POSITIVE_NUMBER, 1);
			}
		} catch (NumberFormatException e) {
			// Text such as "12a", or a number beyond int range such as "3000000000", lands here
			// and is reported as not a number.
			message = new ValidationMessage(com.ibm.jee.batch.ui.Messages.NOT_A_NUMBER, 1);
		}

		return message;
	}

}
