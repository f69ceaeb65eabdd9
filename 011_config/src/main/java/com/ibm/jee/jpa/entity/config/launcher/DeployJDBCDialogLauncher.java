/*
 * Adapts the abstract JDBC deploy launcher to a single project: the constructor stores the
 * project, getProject hands it to the base class, and launch delegates to the base launch.
 */
package com.ibm.jee.jpa.entity.config.launcher;

import com.ibm.jee.jpa.entity.config.internal.launcher.AbstractDeployJDBCDialogLauncher;

import org.eclipse.core.resources.IProject;

/**
 * Convenience class for deploying JDBC driver to server
 * 
 */
public class DeployJDBCDialogLauncher extends AbstractDeployJDBCDialogLauncher {

    /**
     * Not checked for null; getProject returns whatever the caller passed.
     */
    protected IProject project;;

    /**
     * Construct the launcher from the specified project
     * 
     * @param project
     *            The project to create the launcher
     */
    public DeployJDBCDialogLauncher(final IProject project) {
        this.project = project;
    }

    @Override
    protected IProject getProject() {
        return this.project;
    }

    /**
     * Launch the deploy jdbc wizard
     * 
     * @return the return code
     */
    @Override
    public int launch() {
        return super.launch();
    }
}
