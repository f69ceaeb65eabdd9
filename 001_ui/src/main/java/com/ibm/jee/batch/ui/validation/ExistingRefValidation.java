/*
 * Accepts a reference value if any of three lookups resolves it in the resource's project (CDI
 * name, class name, batch XML reference), and otherwise returns an error that names the value; an
 * empty value gets its own error.
 */
package com.ibm.jee.batch.ui.validation;

import com.ibm.jee.batch.core.internal.JSLReferenceUtils;
import com.ibm.xwt.dde.customization.ICustomItemValidationObject;
import com.ibm.xwt.dde.customization.ValidationMessage;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.osgi.util.NLS;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ExistingRefValidation implements ICustomItemValidationObject {

	@Override
	public ValidationMessage validate(String value, Node node, Element eElement, IResource resource) {
		String msg;
		// value must not be null, because isEmpty is called on it before any lookup.
		if(value.isEmpty()) {
			msg = com.ibm.jee.batch.ui.validation.Messages.ErrorEmptyField;
			return new ValidationMessage(msg, 1);
		}

		IProject project = resource.getProject();
		// Each later lookup runs only when the earlier ones fail, so a value found as a CDI name
		// never triggers a class search.
		List<IJavaElement> candidates = JSLReferenceUtils.findAllByCdiName(value, project);
		if(candidates.size() == 0) {
			if(JSLReferenceUtils.findByClassName(value, project) == null ) {
				if(JSLReferenceUtils.findByBatchXmlReference(value, project) == null) {
				msg = NLS.bind(com.ibm.jee.batch.ui.validation.Messages.ErrorReferenceNotFound, value);
					return new ValidationMessage(msg, 1);
				}
			}
		}
		return null;
	}
}
