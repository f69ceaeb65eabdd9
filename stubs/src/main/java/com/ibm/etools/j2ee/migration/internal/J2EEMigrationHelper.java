/*
 * Stand-in for outside code (WebSphere J2EE migration): reports a migration failure in the log.
 */
package com.ibm.etools.j2ee.migration.internal;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;

public class J2EEMigrationHelper {

	public static void reportException(CoreException e) {
		Platform.getLog(J2EEMigrationHelper.class).log(e.getStatus());
	}
}
