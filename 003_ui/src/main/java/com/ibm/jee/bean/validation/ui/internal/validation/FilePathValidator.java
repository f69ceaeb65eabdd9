/*
 * Checks that the file path typed in a field exists in the project of the edited resource, and
 * produces an error message otherwise.
 */
package com.ibm.jee.bean.validation.ui.internal.validation;

import com.ibm.jee.bean.validation.core.internal.utils.EditorValidationUtils;
import com.ibm.xwt.dde.customization.ICustomItemValidationObject;
import com.ibm.xwt.dde.customization.ValidationMessage;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.osgi.util.NLS;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Test the presence of the filePath of the dataElement (resource) provided contraint 
 */
public class FilePathValidator implements ICustomItemValidationObject {

	public ValidationMessage validate(String value, Node itemNode, Element dataElement, IResource resource) {	
		// Null is returned when the file is found.
		ValidationMessage message = null;
		IProject project = resource.getProject();
		if (!EditorValidationUtils.fileExists(value, project)) {
			String msg = NLS.bind(Messages.FILE_NOT_FOUND, value);
			message = new ValidationMessage(msg, 1);
		}
		// Checked last so that an empty or null value reports the empty-field message instead of
		// the file-not-found one computed above.
		if (value == null || value.isEmpty()) {
			message = new ValidationMessage(Messages.EMPTY_FIELD, 1);
		}
		return message;
	}

}
