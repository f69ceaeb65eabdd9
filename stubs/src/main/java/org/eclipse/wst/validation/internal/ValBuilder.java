/*
 * Stand-in for outside code: the WTP validation builder (org.eclipse.wst.validation.validationbuilder).
 * A full build validates the project, an incremental one each added or changed file, with every
 * build validator whose include rules accept the resource.
 */
package org.eclipse.wst.validation.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.wst.validation.ValidationFramework;
import org.eclipse.wst.validation.ValidationState;
import org.eclipse.wst.validation.Validator;

public class ValBuilder extends IncrementalProjectBuilder {

	@Override
	protected org.eclipse.core.resources.IProject[] build(int kind, Map<String, String> args, IProgressMonitor monitor)
			throws CoreException {
		IResourceDelta delta = kind == FULL_BUILD ? null : getDelta(getProject());
		List<IResource> resources = new ArrayList<IResource>();
		if (delta == null) {
			resources.add(getProject());
		} else {
			delta.accept(d -> {
				if (d.getKind() != IResourceDelta.REMOVED && d.getResource().getType() == IResource.FILE) {
					resources.add(d.getResource());
				}
				return true;
			});
		}
		for (Validator validator : ValidationFramework.getDefault().getValidators()) {
			for (IResource resource : resources) {
				if (validator.isBuildValidation() && validator.shouldValidate(resource)) {
					validator.validate(resource, kind, new ValidationState(), monitor);
				}
			}
		}
		return null;
	}
}
