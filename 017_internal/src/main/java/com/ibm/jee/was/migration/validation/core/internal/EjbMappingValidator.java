package com.ibm.jee.was.migration.validation.core.internal;

import com.ibm.etools.common.migration.validation.framework.AbstractMigrationValidator;
import com.ibm.etools.ejbdeploy.core.utils.MappingResourceHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.jst.j2ee.ejb.componentcore.util.EJBArtifactEdit;
import org.eclipse.osgi.util.NLS;
import org.eclipse.wst.common.internal.emfworkbench.WorkbenchResourceHelper;

/**
 * Validator class that will verify that the EJB mapping files are in-sync.
 */
public final class EjbMappingValidator
    extends AbstractMigrationValidator
{

    /** Tool name. */
    private static final String NAME = "EJB Mapping Validator"; //$NON-NLS-1$

    /** Migration tool log file name. */
    private static final String EJB_MIGRATION_LOG_FILE_NAME = "SQLModelMigration.log"; //$NON-NLS-1$

    /**
     * Ensures that a *.dbm (data model) file exists.
     * 
     * @param dataModelFiles
     *            Collection of the files to be checked
     */
    private void checkDataModelFile( final Collection<IFile> dataModelFiles )
    {
        // ensure that one dbm file exists
        boolean dataModelFileExists = false;
        String fileExtension = null;
        if ( dataModelFiles != null && !dataModelFiles.isEmpty() )
        {
            Iterator<IFile> i = dataModelFiles.iterator();

            while ( i.hasNext() && !dataModelFileExists )
            {
                fileExtension = i.next().getFileExtension();

                if ( "dbm".equals( fileExtension ) ) //$NON-NLS-1$
                {
                    dataModelFileExists = true;
                }
            }
        }

        if ( dataModelFileExists )
        {
            // There must be a data model file!
            reportSuccess( WebSphereMigrationValidationMessages.DataModelFileExists );
        }
        else
        {
            reportError( WebSphereMigrationValidationMessages.NoDataModelFile );
        }
    }

    /**
     * Make sure that the Map file can be loaded.
     * 
     * @param ejbModel
     *            EJB Model object
     * @param backendFolder
     *            (Optional) Backend folder; only used for J2EE 1.3 and later
     *            modules
     */
    private void checkMapFile( final EJBArtifactEdit ejbModel,
                               final IFolder backendFolder )
    {

        if ( ejbModel != null )
        {
            // Get map file as a resource
            Resource mapFile = null;
            try
            {
                String folderName = null;
                if ( backendFolder != null && backendFolder.exists() )
                {
                    folderName = backendFolder.getName();
                }
                mapFile = MappingResourceHelper.getMapXmiResource( ejbModel,
                                                                   folderName );
                if ( mapFile != null )
                {
                    mapFile.load( null );
                    // No errors were encountered while loading
                    reportSuccess( WebSphereMigrationValidationMessages.MapFileCorrect );
                }
                else
                {
                    reportInformation( WebSphereMigrationValidationMessages.NoMapFile );
                }
            }
            catch ( IOException ioe )
            {
                // Log and report the error; continue validation.
                IStatus status = new Status( IStatus.ERROR,
                                             WebSphereMigrationValidationPlugin.PLUGIN_ID,
                                             IStatus.ERROR,
                                             "EJB mapping map-file could not be loaded.", //$NON-NLS-1$
                                             ioe );
                WebSphereMigrationValidationPlugin.getDefault().getLog().log( status );
                if ( mapFile != null )
                {
                    reportError( NLS.bind( WebSphereMigrationValidationMessages.MapFileIncorrect,
                                           mapFile.getURI().path() ) );
                }
                reportError( ioe );
            }
            catch ( Exception e )
            {
                IStatus status = new Status( IStatus.ERROR,
                                             WebSphereMigrationValidationPlugin.PLUGIN_ID,
                                             IStatus.ERROR,
                                             "Exception while processing EJB mapping map-file.", //$NON-NLS-1$
                                             e );
                WebSphereMigrationValidationPlugin.getDefault().getLog().log( status );
                reportError( WebSphereMigrationValidationMessages.MapFileException );
                reportError( e );
            }

        }
    }

    /**
     * Returns a list of EJB backend folders.
     * 
     * @param ejbModel
     *            EJB Model Object
     * @return List of backend folders
     * @throws CoreException
     *             When folder members cannot be retrieved
     */
    private Collection<IFolder> getBackendFolders( final EJBArtifactEdit ejbModel )
                                                                                   throws CoreException
    {
        Collection<IFolder> result = new ArrayList<IFolder>();
        if ( ejbModel != null )
        {
            IFolder backendFolder = MappingResourceHelper.getBackendFolder( ejbModel );
            // Iterate through the backend folder to find its sub-folders
            if ( backendFolder != null && backendFolder.exists() )
            {
                IResource[] subfolders = backendFolder.members();
                for ( int i = 0; i < subfolders.length; i++ )
                {
                    if ( subfolders[ i ].getType() == IResource.FOLDER )
                    {
                        result.add( (IFolder) subfolders[ i ] );
                    }
                }
            }
        }
        // If no backend folders found, return an empty list
        return result;
    }

    /**
     * Returns a list of files within a given IFolder.
     * 
     * @param folder
     *            Folder object
     * @return List of file objects in the folder (empty if no files are found)
     * @throws CoreException
     *             When folder members cannot be retrieved
     */
    private Collection<IFile> getFiles( final IContainer folder )
                                                                 throws CoreException
    {
        Collection<IFile> result = new ArrayList<IFile>();
        if ( folder != null && folder.exists() )
        {
            IResource[] members = folder.members();
            for ( int i = 0; i < members.length; i++ )
            {
                if ( members[ i ].getType() == IResource.FILE )
                {
                    result.add( (IFile) members[ i ] );
                }
            }
        }
        // If no files found, return an empty list
        return result;
    }

    /**
     * Checks EJB Mapping.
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
        // Find Backend Folder
        if ( project != null )
        {
            // Validate the EJB Mapping
            EJBArtifactEdit ejbModel = EJBArtifactEdit.getEJBArtifactEditForRead( project );
            try
            {
            if ( ejbModel != null
                 && ejbModel.getDeploymentDescriptorResource() != null
                 && WorkbenchResourceHelper.getFile( ejbModel.getDeploymentDescriptorResource() )
                                           .exists() )
            {
                // J2EE 1.3 and later
                if ( ejbModel.getJ2EEVersion() >= 13 )
                {
                    try
                    {
                        Collection<IFolder> backendFolders = getBackendFolders( ejbModel );
                        IFolder backendFolder = null;
                        Collection<IFile> files = null;
                        if ( backendFolders != null && !backendFolders.isEmpty() )
                        {
                            Iterator<IFolder> i = backendFolders.iterator();
                            while ( i.hasNext() )
                            {
                                backendFolder = i.next();
                                reportInformation( NLS.bind( WebSphereMigrationValidationMessages.ValidatingBackendFolder,
                                                             backendFolder.getName() ) );

                                files = getFiles( backendFolder );

                                checkDataModelFile( files );

                                checkMapFile( ejbModel, backendFolder );

                                checkMigrationLog( backendFolder );
                            }
                        }
                        else
                        {
                            reportInformation( WebSphereMigrationValidationMessages.NoBackendFolders );
                        }
                    }
                    catch ( CoreException ce )
                    {
                        // Log and report the error; continue validation
                        IStatus status = new Status( IStatus.ERROR,
                                                     WebSphereMigrationValidationPlugin.PLUGIN_ID,
                                                     IStatus.ERROR,
                                                     "Exception encountered while searching for backend folders.", //$NON-NLS-1$
                                                     ce );
                        WebSphereMigrationValidationPlugin.getDefault().getLog().log( status );
                        reportError( ce );
                    }
                }
                else
                {
                    // V1.2 logic

                    try
                    {
                        // Get the folder that contains all the data
                        IFolder schemaFolder = MappingResourceHelper.getBackendFolder( ejbModel );

                        if ( schemaFolder != null && schemaFolder.exists() )
                        {
                            // Iterate through the backend folder to find schema
                            // files
                            reportInformation( WebSphereMigrationValidationMessages.ValidatingSchemaFolder );

                            Collection<IFile> schemaFiles = getFiles( schemaFolder );

                            // check out all schema files to see if have a
                            // dbm file.
                            checkDataModelFile( schemaFiles );

                            // get the meta-Inf folder
                            IFolder metaInfFolder = (IFolder) schemaFolder.getParent();

                            reportInformation( WebSphereMigrationValidationMessages.ValidatingMetaInfFolder );

                            checkMapFile( ejbModel, null );

                            checkMigrationLog( metaInfFolder );
                        }
                        else
                        {
                            reportInformation( WebSphereMigrationValidationMessages.NoSchemaFolder );
                        }
                    }
                    catch ( CoreException ce )
                    {
                        // Log and report the error; continue validation
                        IStatus status = new Status( IStatus.ERROR,
                                                     WebSphereMigrationValidationPlugin.PLUGIN_ID,
                                                     IStatus.ERROR,
                                                     "Exception encountered while searching for schema files.", //$NON-NLS-1$
                                                     ce );
                        WebSphereMigrationValidationPlugin.getDefault().getLog().log( status );
                        reportError( ce );
                    }
                }
            }
            else
            {
                reportInformation( WebSphereMigrationValidationMessages.NoEjbModel );
            }
            }
            finally
            {
                if ( ejbModel != null )
                {
                    ejbModel.dispose();
                }
            }

        }
    }

    /**
     * Check the log of the EJB Mapping migration tool. The expectation is
     * that the log file should be empty.
     * 
     * @param folder
     *            Folder containing the migration log file
     */
    private void checkMigrationLog( final IFolder folder )
    {
        if ( folder != null && folder.exists() )
        {
            // Check migration log for errors
            File migrationLogFile = folder.getLocation()
                                          .append( EJB_MIGRATION_LOG_FILE_NAME )
                                          .toFile();

            if ( migrationLogFile.exists() && migrationLogFile.length() > 0 )
            {
                reportError( NLS.bind( WebSphereMigrationValidationMessages.BackendMigrationErrorsExist,
                                       folder.getProjectRelativePath()
                                             .append( EJB_MIGRATION_LOG_FILE_NAME ) ) );
            }
            else
            {
                reportSuccess( WebSphereMigrationValidationMessages.NoBackendMigrationErrors );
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
