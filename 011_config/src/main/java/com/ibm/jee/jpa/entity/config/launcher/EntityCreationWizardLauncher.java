/*
 * Launches the JPA entity generation wizard for a project after first making sure the project
 * carries the JPA facet. launch requests the facet install and picks the target package, which is
 * either the caller's fragment or an "entities" package located once the JPA project appears. It
 * then either shows an error dialog or wraps a GenerateEntitiesFromTableCommand in JPARunnable.
 * That runnable runs inside a workspace operation, where it looks up the workspace's
 * JpaProjectManager and has it execute the command in a synchronous UI command context.
 */
package com.ibm.jee.jpa.entity.config.launcher;

import com.ibm.jee.jpa.entity.config.internal.action.GenerateEntitiesFromTableCommand;
import com.ibm.jee.jpa.entity.config.internal.nls.Messages;
import com.ibm.jee.jpa.entity.config.internal.util.InternalJpaProjectUtil;
import com.ibm.jee.jpa.entity.config.jdt.JDTModificationUtil;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jpt.common.ui.internal.utility.SynchronousUiCommandContext;
import org.eclipse.jpt.common.utility.command.Command;
import org.eclipse.jpt.jpa.core.JpaProject;
import org.eclipse.jpt.jpa.core.JpaProjectManager;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Convenience class for launching the jpa entity creation wizard
 * 
 */
@SuppressWarnings("restriction")
public class EntityCreationWizardLauncher {

    /**
     * Convenience Runnable which runs the specified command
     */
    protected static class JPARunnable implements IWorkspaceRunnable {

        /**
         * Used only to obtain the JpaProjectManager through its adapter; the workspace operation
         * itself is started on the ResourcesPlugin workspace in run.
         */
        protected final IWorkspace workspace;
        protected final Command command;

        JPARunnable(final IWorkspace workspace, final Command command) {

            this.workspace = workspace;
            this.command = command;
        }

        @Override
        public void run(final IProgressMonitor monitor) throws CoreException {

            try {
                // The progress monitor is ignored, and an interrupt is not passed on as an
                // exception, so re-setting the thread's interrupt flag is the only trace left for
                // callers further up the stack.
                run();
            } catch (final InterruptedException ex) {
                // cancellation not supported
                Thread.currentThread().interrupt();
            }
        }

        protected void run() throws InterruptedException {

            final SynchronousUiCommandContext uiCommandContext = SynchronousUiCommandContext.instance();
            getJpaProjectManager().execute(this.command, uiCommandContext);
        }

        protected JpaProjectManager getJpaProjectManager() {

            return this.workspace.getAdapter(JpaProjectManager.class);
        }
    }

    protected static final String DEFAULT_ENTITIES_GEN_PACKAGE = "entities"; //$NON-NLS-1$
    protected IWorkbenchPart part;
    protected IPackageFragment entityPackageFragment;
    protected IProject project;

    /**
     * Create a new launcher for launching the wizard
     * 
     * @param targetProject
     *            the project
     * @param part
     *            the IWorkbenchPart with which to associate the wizard
     * @param entityPackageFragment
     *            the package fragment for which the wizard's selected new entities should be created in (can be null)
     */
    public EntityCreationWizardLauncher(final IProject targetProject, final IWorkbenchPart part,
            final IPackageFragment entityPackageFragment) {
        super();

        this.project = targetProject;
        this.part = part;
        this.entityPackageFragment = entityPackageFragment;
    }

    /**
     * Launch the wizard
     * 
     * @return 1 if the JPA project could not be obtained, otherwise 0
     */
    public int launch() {

        boolean failure = false;
        // determine if we need to install JPA facet
        // If we do need to install it, block here till that install has completed before launching jpa entity wizard
        final boolean jpaInstallStarted =
                InternalJpaProjectUtil.installJpaFacetIfNeeded(this.project, new NullProgressMonitor());
        // When the facet call returns false, nothing is launched and the method returns 0, the
        // same code as a successful launch.
        if (jpaInstallStarted) {
            // Determine the package fragment in which the entities are generated
            IPackageFragment packageFragment = null;
            // A caller-supplied package fragment skips the wait for the JPA project, so failure
            // can become true only on the fallback path.
            if (this.entityPackageFragment != null) {
                packageFragment = this.entityPackageFragment;
            } else {
                // wait up to 30 seconds for jpa install to complete (checking every half second)
                JpaProject jpaProject = null;
                jpaProject = InternalJpaProjectUtil.waitForJPAProject(this.project, 30000, 500);
                // Example: if the JPA project does not appear within the wait, jpaProject is null,
                // failure becomes true, the error dialog opens, and launch returns 1.
                failure = jpaProject == null;
                if (!failure) {
                    packageFragment =
                            JDTModificationUtil.getPackageFragmentRoot(jpaProject.getProject(),
                                    DEFAULT_ENTITIES_GEN_PACKAGE);
                }
            }

            if (failure) {
                // Display.getCurrent is null off the UI thread, so in that case the default
                // display supplies the shell for the error dialog.
                Display display = Display.getCurrent();
                if (display == null) {
                    display = Display.getDefault();
                }
                MessageDialog.openError(
                        display.getActiveShell(),
                        Messages._Error_JPA_Facet,
                        Messages._Error_JPA_Facet_Desc);
            } else {
                // Create the command to open the generation wizard
                final GenerateEntitiesFromTableCommand command =
                        new GenerateEntitiesFromTableCommand(this.project, packageFragment);

                run(new JPARunnable(this.project.getWorkspace(), command));
            }
        }
        return failure ? 1 : 0;
    }

    /**
     * Runs the runnable in a workspace operation with AVOID_UPDATE, no scheduling rule and no
     * progress monitor; a CoreException is rethrown unchecked, so launch declares no checked
     * exceptions.
     */
    private void run(final IWorkspaceRunnable runnable) {
        final IWorkspace ws = ResourcesPlugin.getWorkspace();

        try {
            ws.run(runnable, null, IWorkspace.AVOID_UPDATE, null);
        } catch (final CoreException e) {
            throw new RuntimeException(e);
        }
    }
}
