/*
 * Declares how wizard code gets a compilation unit for a file, optionally writable, and registers
 * an existing unit for a file.
 */
package com.ibm.jee.jpa.entity.config.jdt;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.ICompilationUnit;

public interface IJpaCompilationUnitManager
{
  public ICompilationUnit getCompilationUnit(IFile file, boolean writeAccess, IProgressMonitor monitor);
  public void setCompilationUnit(IFile file, ICompilationUnit cu, IProgressMonitor monitor);
}
