/* Stand-in for outside code: the migration-validation framework (com.ibm.etools.common.migration.validation.framework),
 * a host that is not rebuilt. This base class records the reports a validator gives while it runs. */
package com.ibm.etools.common.migration.validation.framework;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public abstract class AbstractMigrationValidator implements IMigrationValidator {

	private static final String FRAMEWORK = "com.ibm.etools.common.migration.validation"; //$NON-NLS-1$

	private final List<IStatus> reports = new ArrayList<IStatus>();

	protected abstract void doValidate(IProject project, IProgressMonitor monitor);

	public void validate(IProject project, IProgressMonitor monitor) {
		reports.clear();
		doValidate(project, monitor);
	}

	public List<IStatus> getReports() {
		return reports;
	}

	protected void reportSuccess(String message) {
		reports.add(new Status(IStatus.OK, FRAMEWORK, message));
	}

	protected void reportError(String message) {
		reports.add(new Status(IStatus.ERROR, FRAMEWORK, message));
	}

	protected void reportError(Throwable exception) {
		reports.add(new Status(IStatus.ERROR, FRAMEWORK, String.valueOf(exception.getMessage()), exception));
	}

	protected void reportInformation(String message) {
		reports.add(new Status(IStatus.INFO, FRAMEWORK, message));
	}

	protected void reportInformation(IStatus status) {
		reports.add(new Status(IStatus.INFO, FRAMEWORK, status.getMessage(), status.getException()));
	}

	/** The natures of natureIds that the project has. */
	protected Collection<String> hasNatures(IProject project, Set<String> natureIds) {
		List<String> present = new ArrayList<String>();
		for (String natureId : natureIds) {
			try {
				if (project.hasNature(natureId)) {
					present.add(natureId);
				}
			} catch (CoreException e) {
				// a closed project has no natures
			}
		}
		return present;
	}
}
