package com.ibm.jee.was.migration.validation.core.internal;

import com.ibm.etools.common.migration.validation.framework.AbstractMigrationValidator;
import com.ibm.ws.ast.st.core.WASRuntimeUtil;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.jst.j2ee.internal.project.J2EEProjectUtilities;
import org.eclipse.osgi.util.NLS;
import org.eclipse.wst.server.core.IRuntime;

/**
 * Ensures that the server runtime was defined by the user in the runtime
 * preferences.
 */
public final class WebSphereRuntimeValidator
    extends AbstractMigrationValidator
{
    /** Tool name. */
    private static final String NAME = "WebSphere Runtime Validator"; //$NON-NLS-1$

    /**
     * Ensures that the runtime location is valid and that the runtime is
     * V7.0 or later.
     * 
     * @param wasRuntime
     *            Server runtime object
     */
    private void checkRuntime( final IRuntime wasRuntime )
    {
        if ( wasRuntime != null )
        {
            IStatus status = wasRuntime.validate( new NullProgressMonitor() );
            if ( status.isOK() )
            {
                reportSuccess( NLS.bind( WebSphereMigrationValidationMessages.ValidRuntimePath,
                                         wasRuntime.getLocation() ) );
            }
            else
            {
                reportError( NLS.bind( WebSphereMigrationValidationMessages.InvalidRuntimePath,
                                       wasRuntime.getLocation() ) );
                reportInformation( status );
            }

            if ( WASRuntimeUtil.isWASv70OrLaterRuntime( wasRuntime ) )
            {
                reportSuccess( NLS.bind( WebSphereMigrationValidationMessages.ValidRuntimeVersion,
                                         wasRuntime.getRuntimeType()
                                                   .getVersion() ) );
            }
            else
            {
                reportError( NLS.bind( WebSphereMigrationValidationMessages.InvalidRuntimeVersion,
                                       wasRuntime.getRuntimeType().getVersion() ) );
            }
        }

    }

    /**
     * Checks WebSphere Runtime.
     * 
     * @param project
     *            project to validate
     * @param subMonitor
     *            progress monitor
     * @see com.ibm.etools.common.migration.validation.framework.AbstractMigrationValidator#doValidate(org.eclipse.core.resources.IProject,
     *      org.eclipse.core.runtime.IProgressMonitor)
     */
    protected void doValidate( final IProject project,
                               final IProgressMonitor subMonitor )
    {
        // Check to see that there is a Server runtime defined
        if ( project != null )
        {
            IRuntime wasRuntime = null;
            try
            {
                wasRuntime = J2EEProjectUtilities.getServerRuntime( project );
            }
            catch ( CoreException ce )
            {
                // Continue validation
                IStatus status = new Status( IStatus.ERROR,
                                             WebSphereMigrationValidationPlugin.PLUGIN_ID,
                                             IStatus.ERROR,
                                             "Exception encountered while getting server runtime.", //$NON-NLS-1$
                                             ce );
                WebSphereMigrationValidationPlugin.getDefault().getLog().log( status );
                reportError( ce );
            }

            if ( wasRuntime != null && WASRuntimeUtil.isWASRuntime( wasRuntime ) )
            {
                // Validate the WAS Runtime Environment
                checkRuntime( wasRuntime );
            }
            else
            {
                // It is OK if the runtime is not WAS
                reportInformation( WebSphereMigrationValidationMessages.NoRuntimeNoRuntimeValidation );
            }

        }
    }

    /**
     * @see com.ibm.etools.common.migration.validation.framework.IMigrationValidator#getName()
     */
    public String getName()
    {
        return NAME;
    }

}
