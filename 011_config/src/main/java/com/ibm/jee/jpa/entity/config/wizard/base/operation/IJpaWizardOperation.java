package com.ibm.jee.jpa.entity.config.wizard.base.operation;

import com.ibm.jee.jpa.entity.config.jdt.IJpaCompilationUnitManager;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

/**
 * Defines an interface which must be supported by any wizard operation which requires modifying persistence.xml or
 * Java compilation units
 */
public interface IJpaWizardOperation
{
    /**
     * Used to decide whether the operation should execute or not
     *
     * @return Whether the operation should execute
     */
    boolean canExecute();

    /**
     * Runs the operation
     *
     * @param  monitor
     *            The progress monitor which should be updated to reflect execution status
     * @return The result status of the operation
     */
    IStatus execute(IProgressMonitor monitor) throws Throwable;

    /**
     * Sets the manager so that the operations can get Java compilation units
     *
     * @param  manager
     *            The manager
     */
    void setJpaCompilationManager(IJpaCompilationUnitManager manager);
}
