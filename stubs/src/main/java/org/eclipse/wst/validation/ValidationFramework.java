/*
 * Stand-in for outside code: the entry to the WTP validation framework (org.eclipse.wst.validation),
 * reading the validators declared under org.eclipse.wst.validation.validatorV2.
 */
package org.eclipse.wst.validation;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.Platform;

public final class ValidationFramework {

	private static final ValidationFramework INSTANCE = new ValidationFramework();

	public static ValidationFramework getDefault() {
		return INSTANCE;
	}

	/** Every declared validator; projects keep no settings of their own here. */
	public Validator[] getValidators() {
		List<Validator> validators = new ArrayList<Validator>();
		for (IExtension extension : Platform.getExtensionRegistry()
				.getExtensionPoint("org.eclipse.wst.validation.validatorV2").getExtensions()) {
			for (IConfigurationElement element : extension.getConfigurationElements()) {
				if ("validator".equals(element.getName())) {
					validators.add(new Validator(extension.getUniqueIdentifier(), element));
				}
			}
		}
		return validators.toArray(new Validator[validators.size()]);
	}

	public Validator getValidator(String id, IProject project) {
		for (Validator validator : getValidators()) {
			if (validator.getId() != null && validator.getId().equals(id)) {
				return validator;
			}
		}
		return null;
	}
}
