/*
 * Validates an editor field holding a class name by checking that the class can be found for the
 * edited resource, and reports an error message when it cannot or when the field is empty.
 */
package com.ibm.jee.bean.validation.ui.internal.validation;

import com.ibm.jee.bean.validation.core.internal.utils.EditorValidationUtils;
import com.ibm.jee.bean.validation.ui.internal.utils.MappingsUtils;
import com.ibm.xwt.dde.customization.ICustomItemValidationObject;
import com.ibm.xwt.dde.customization.ValidationMessage;

import org.eclipse.core.resources.IResource;
import org.eclipse.osgi.util.NLS;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ClassAvailabilityValidator implements ICustomItemValidationObject {

	public ValidationMessage validate(String value, Node itemNode, Element dataElement, IResource resource) {
		// checks root node
		String rootNode = itemNode.getOwnerDocument().getDocumentElement().getNodeName();
		// Null is returned when the value passes.
		ValidationMessage message = null;
		if (value != null && !value.isEmpty()) {
			String qualifiedClassName = value;
			// In a constraint-mappings document an unqualified name such as Person, with
			// default-package com.example, is resolved to com.example.Person before the lookup.
			if (rootNode.equalsIgnoreCase("constraint-mappings")) { //$NON-NLS-1$
				qualifiedClassName = MappingsUtils.getQualifiedClassName(value, itemNode);
			} 
			if(!EditorValidationUtils.classExists(qualifiedClassName, resource)) {
				String nlsMsg = NLS.bind(Messages.CLASS_NOT_FOUND, qualifiedClassName);
				message = new ValidationMessage(nlsMsg, 1);
			}
		} else {
			message = new ValidationMessage(Messages.EMPTY_FIELD, 1);
		}
		return message;
	}

}
