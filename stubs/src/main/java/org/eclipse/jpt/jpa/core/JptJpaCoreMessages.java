/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.core;

public class JptJpaCoreMessages {
	/** Name of the job that builds a JPA project's model; {0} is the project name. */
	public static String BUILD_JPA_PROJECT_JOB_NAME = "Building JPA Project: {0}"; //$NON-NLS-1$
}
