/*
 * Checks that a field value names a Java type that JSLReferenceUtils can find in the resource's
 * project, returning null when the type is found and a TYPE_NOT_FOUND message with level 1 when it
 * is not.
 */
package com.ibm.jee.batch.ui.validation;

import com.ibm.jee.batch.core.internal.JSLReferenceUtils;
import com.ibm.xwt.dde.customization.ICustomItemValidationObject;
import com.ibm.xwt.dde.customization.ValidationMessage;

import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.IType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ExistingClassValidation implements ICustomItemValidationObject {

	@Override
	public ValidationMessage validate(String value, Node node, Element eElement, IResource resource) {
		ValidationMessage message = null;
		IType type = JSLReferenceUtils.findByClassName(value, resource.getProject());
		if (type == null) {
			message = new ValidationMessage(com.ibm.jee.batch.ui.Messages.TYPE_NOT_FOUND, 1);
		}
		return message;
	}

}
