/* Stand-in for outside code: the migration-validation framework (com.ibm.etools.common.migration.validation.framework),
 * a host that is not rebuilt. Validators are registered under the extension point
 * com.ibm.etools.common.migration.validation.validators (element validator, attribute class). */
package com.ibm.etools.common.migration.validation.framework;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

/** A check run on a project after a migration. */
public interface IMigrationValidator {
	String getName();

	/** Runs the check on the project; its reports are then in getReports(). */
	void validate(IProject project, IProgressMonitor monitor);

	/** The reports of the last run: OK for a success, INFO, ERROR. */
	List<IStatus> getReports();
}
