/*
 * Stand-in for outside code: the base class of WTP V2 validators (org.eclipse.wst.validation).
 * The validation framework is not rebuilt; Validator and ValBuilder run subclasses as it would.
 */
package org.eclipse.wst.validation;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;

public abstract class AbstractValidator {

	/**
	 * Validates the resource (a file the include rules accept, or the project on a full build)
	 * and returns the messages to report, or null for none.
	 */
	public ValidationResult validate(IResource resource, int kind, ValidationState state, IProgressMonitor monitor) {
		return null;
	}
}
