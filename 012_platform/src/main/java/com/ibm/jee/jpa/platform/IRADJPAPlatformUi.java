/*
 * Contract that a com.ibm.jee.jpa.platform contribution implements so that generateDDL can
 * delegate DDL generation to it.
 */
package com.ibm.jee.jpa.platform;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jpt.jpa.core.JpaProject;

public interface IRADJPAPlatformUi {

	void doGenerateDDL(JpaProject project, IStructuredSelection selection) throws CoreException;
}
