/*
 * Stand-in for outside code: hands out the annotation data of a project, read afresh from the JDT
 * model on every call.
 */
package com.ibm.etools.annotations.core.data;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.JavaCore;

public final class AnnotatedProjectInfosRepository {

	private static final AnnotatedProjectInfosRepository INSTANCE = new AnnotatedProjectInfosRepository();

	public static AnnotatedProjectInfosRepository getInstance() {
		return INSTANCE;
	}

	/** This stand-in reads the sources on every call and has no use for the two flags. */
	public AnnotatedProjectInfo getAnnotatedProjectInfoForEJB(IProject project, boolean flag1, boolean flag2) {
		return new AnnotatedProjectInfo(JavaCore.create(project));
	}
}
