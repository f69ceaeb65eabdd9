/*
 * Stand-in for outside code: a validator declared under org.eclipse.wst.validation.validatorV2
 * (org.eclipse.wst.validation). Its include rules (fileext, projectNature) choose the resources,
 * and the messages of a run become markers of the message's type.
 */
package org.eclipse.wst.validation;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;

public final class Validator {

	private final String id;
	private final IConfigurationElement element;
	private final Set<String> fileExtensions = new HashSet<String>();
	private final Set<String> natures = new HashSet<String>();

	Validator(String id, IConfigurationElement element) {
		this.id = id;
		this.element = element;
		for (IConfigurationElement include : element.getChildren("include")) {
			for (IConfigurationElement rules : include.getChildren("rules")) {
				for (IConfigurationElement rule : rules.getChildren("fileext")) {
					fileExtensions.add(rule.getAttribute("ext").toLowerCase());
				}
				for (IConfigurationElement rule : rules.getChildren("projectNature")) {
					natures.add(rule.getAttribute("id"));
				}
			}
		}
	}

	public String getId() {
		return id;
	}

	public boolean isBuildValidation() {
		return !"false".equals(element.getAttribute("build"));
	}

	/** A project passes when it has one of the natures named (or none is named); a file also needs a named extension. */
	public boolean shouldValidate(IResource resource) throws CoreException {
		IProject project = resource.getProject();
		boolean projectOk = natures.isEmpty();
		for (String nature : natures) {
			projectOk |= project.isOpen() && project.hasNature(nature);
		}
		if (!projectOk || resource.getType() == IResource.PROJECT) {
			return projectOk;
		}
		String extension = resource.getFileExtension();
		return resource.getType() == IResource.FILE && extension != null
				&& fileExtensions.contains(extension.toLowerCase());
	}

	/** Runs the validator on the resource and turns its messages into markers. */
	public ValidationResult validate(IResource resource, int kind, ValidationState state, IProgressMonitor monitor)
			throws CoreException {
		AbstractValidator validator = (AbstractValidator) element.createExecutableExtension("class");
		ValidationResult result = validator.validate(resource, kind, state, monitor);
		if (result != null) {
			for (ValidatorMessage message : result.getMessages()) {
				String type = message.getType() == null ? IMarker.PROBLEM : message.getType();
				message.getResource().createMarker(type).setAttributes(message.getAttributes());
			}
		}
		return result;
	}
}
