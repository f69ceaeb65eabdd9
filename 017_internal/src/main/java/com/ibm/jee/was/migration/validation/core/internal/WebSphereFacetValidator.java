/*
 * Checks a project whose server runtime is a WebSphere runtime: its WebSphere facet versions must
 * fit that runtime, must agree with each other, and a non-EJB project with an extended facet must
 * also carry a coexistence facet. doValidate looks up the runtime and fetches the facet versions
 * once. It passes that same set to both version checks, then runs the prerequisite check on the
 * project itself. Each check reports success or error through the inherited report methods instead
 * of stopping, so a bad version in one check does not stop the later checks. A CoreException from
 * the runtime lookup, the facet lookup or the prerequisite check is logged and reported, and it
 * ends the remaining checks for this project.
 */
package com.ibm.jee.was.migration.validation.core.internal;

import com.ibm.etools.common.migration.validation.framework.AbstractMigrationValidator;
import com.ibm.etools.common.migration.validation.framework.IMigrationValidator;
import com.ibm.ws.ast.facets.core.FacetUtilities;
import com.ibm.ws.ast.facets.core.IFacetConstants;
import com.ibm.ws.ast.st.core.WASRuntimeUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jst.j2ee.internal.project.J2EEProjectUtilities;
import org.eclipse.osgi.util.NLS;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.server.core.IRuntime;

/**
 * Validator determines whether the JavaEE facets are compatible with the server
 * runtime.
 */
public final class WebSphereFacetValidator extends AbstractMigrationValidator
                                          implements IMigrationValidator
{

    /** Tool name. */
    private static final String NAME = "WebSphere Facet Validator"; //$NON-NLS-1$

    // ///////////////////
    // EJB Natures
    // ///////////////////

    /** EJB V6.0 EJB nature ID. */
    private static final String EJB_NATURE_ID_V6 = "com.ibm.wtp.ejb.EJBNature"; //$NON-NLS-1$

    /** EJB V2.0 EJB nature ID. */
    private static final String EJB_NATURE_ID_20 = "com.ibm.etools.j2ee.EJB2_0Nature"; //$NON-NLS-1$

    /** EJB V1.1 EJB nature ID. */
    private static final String EJB_NATURE_ID_11 = "com.ibm.etools.j2ee.EJBNature"; //$NON-NLS-1$

    /**
     * The lowest supported version that can be migrated.
     */
    private static final double LOWEST_SUPPORTED_WAS_VERSION = 6.0;

    /** Set of all the EJB Natures. */
    private static final Set<String> EJB_NATURE_SET = new HashSet<String>( 3,
                                                                           1 )
                                                    {

                                                        // The anonymous HashSet subclass is Serializable
                                                        // through HashSet, so it declares its own
                                                        // serialVersionUID.
                                                        private static final long serialVersionUID = 1L;

                                                        {
                                                            // The instance initializer fills the set when the
                                                            // class loads. With initial capacity 3 and load
                                                            // factor 1, the backing table rounds up to 4 slots,
                                                            // so the three IDs fit without a resize.
                                                            this.add( EJB_NATURE_ID_V6 );
                                                            this.add( EJB_NATURE_ID_20 );
                                                            this.add( EJB_NATURE_ID_11 );
                                                        }

                                                    };

    /**
     * Ensures that the Facets align with the Runtime.
     * 
     * @param projectFacetVersions
     *            Collection of the project facets
     * @param wasRuntime
     *            Server runtime object
     */
    private void checkFacetsAndRuntime( final Set<IProjectFacetVersion> projectFacetVersions,
                                        final IRuntime wasRuntime )
    {
        // A null or empty facet set or a missing runtime produces no report at all from this
        // check.
        if ( projectFacetVersions != null && !projectFacetVersions.isEmpty()
             && wasRuntime != null )
        {

            try
            {
                // The runtime type version string is parsed as a decimal, e.g. "7.0" gives 7.0. If
                // it is not numeric, the catch below skips every facet silently.
                double runtimeVersion = Double.parseDouble( wasRuntime.getRuntimeType()
                                                                      .getVersion() );
                IProjectFacetVersion facetVersion = null;
                double version = 0.0;
                Iterator<IProjectFacetVersion> i = projectFacetVersions.iterator();
                while ( i.hasNext() )
                {
                    facetVersion = i.next();
                    // A malformed facet version jumps to the catch in mid-loop, so facets already
                    // visited keep their reports and the rest get none.
                    version = Double.parseDouble( facetVersion.getVersionString() );
                    // Version 5.1 facets are accepted as well
                    if ( version >= LOWEST_SUPPORTED_WAS_VERSION
                         || version == 5.1 )
                    {
                        // Example: a 6.1 facet on a 7.0 runtime passes because 6.1 <= 7.0. An 8.0
                        // facet on a 7.0 runtime fails. A 5.1 facet passes on any runtime whose
                        // version is 5.1 or higher.
                        if ( version <= runtimeVersion )
                        {
                            // Valid version; otherwise continue validation.
                            reportSuccess( NLS.bind( WebSphereMigrationValidationMessages.FacetRuntimeCompatible,
                                                     facetVersion.toString(),
                                                     wasRuntime.getName() ) );
                        }
                        else
                        {
                            reportError( NLS.bind( WebSphereMigrationValidationMessages.FacetRuntimeNotCompatible,
                                                   facetVersion.toString(),
                                                   wasRuntime.getName() ) );
                        }
                    }
                    else
                    {
                        // Versions below 6.0 other than 5.1, such as 5.0, are reported
                        // incompatible whatever the runtime version is.
                        reportError( NLS.bind( WebSphereMigrationValidationMessages.FacetRuntimeNotCompatible,
                                               facetVersion.toString(),
                                               wasRuntime.getName() ) );
                    }
                }
            }
            catch ( NumberFormatException nfe )
            {
                // One of the version values is malformed; continue
                // validation.
            }

        }
    }

    /**
     * Verifies the Facet versions. They must all be the same.
     * 
     * @param projectFacetVersions
     *            Collection of the project facets
     */
    private void checkFacetVersionsMatch( final Set<IProjectFacetVersion> projectFacetVersions )
    {
        if ( projectFacetVersions != null && !projectFacetVersions.isEmpty() )
        {
            try
            {
                Iterator<IProjectFacetVersion> i = projectFacetVersions.iterator();
                // The first facet from the set's iterator is the reference that every other facet
                // is compared to, so a single-facet set always matches. The comparison is numeric,
                // so "7" and "7.0" count as equal.
                double version = Double.parseDouble( i.next().getVersionString() );

                boolean versionMatches = true;
                // The loop stops at the first mismatch, which is enough to report.
                while ( i.hasNext() && versionMatches )
                {
                    if ( version != Double.parseDouble( i.next().getVersionString() ) )
                    {
                        versionMatches = false;
                    }
                }
                // Only a mismatch is reported; when all versions agree this check adds no success
                // message. A malformed version skips the report entirely.
                if ( !versionMatches )
                {
                    reportError( WebSphereMigrationValidationMessages.DifferentFacetVersions );
                }
            }
            catch ( NumberFormatException nfe )
            {
                // One of the version values is malformed; continue
                // validation.
            }
        }
    }

    /**
     * A non-EJB project that has an extended facet attached must also have a
     * coexistence facet attached.
     * 
     * @param project
     *            project to check
     * @throws CoreException
     *             Facet extraction error
     */
    private void checkFacetPrerequisites( final IProject project )
                                                                  throws CoreException
    {
        // The project counts as EJB when hasNatures, given the three EJB nature IDs, returns a
        // non-empty collection. EJB projects get no report from this check.
        boolean isEjbProject = !hasNatures( project, EJB_NATURE_SET ).isEmpty();

        if ( !isEjbProject )
        {
            // Any one of the app client, EAR or web extended facets triggers the requirement, and
            // the evaluation stops at the first one found.
            boolean hasExtendedFacet = FacetUtilities.hasFacet( project,
                                                                IFacetConstants.APPCLIENT_EXTENDED_FACET_ID )
                                       || FacetUtilities.hasFacet( project,
                                                                   IFacetConstants.EAR_EXTENDED_FACET_ID )
                                       || FacetUtilities.hasFacet( project,
                                                                   IFacetConstants.WEB_EXTENDED_FACET_ID );

            // A project with no extended facet gets no report from this check.
            if ( hasExtendedFacet )
            {
                // Any one coexistence facet satisfies the rule, not only the one of the same kind.
                // For example, a web extended facet with an EAR coexistence facet passes.
                boolean hasCoexistFacet = FacetUtilities.hasFacet( project,
                                                                   IFacetConstants.APPCLIENT_COEXISTENCE_FACET_ID )
                                          || FacetUtilities.hasFacet( project,
                                                                      IFacetConstants.EAR_COEXISTENCE_FACET_ID )
                                          || FacetUtilities.hasFacet( project,
                                                                      IFacetConstants.WEB_COEXISTENCE_FACET_ID );

                if ( hasCoexistFacet )
                {
                    reportSuccess( WebSphereMigrationValidationMessages.FacetPrerequisiteExists );
                }
                else
                {
                    reportError( WebSphereMigrationValidationMessages.NoFacetPrerequisite );
                }

            }
        }
    }

    /**
     * Checks WebSphere Facet.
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
        // Both locals start as null and are filled only inside the project and runtime checks
        // below.
        IRuntime wasRuntime = null;
        Set<IProjectFacetVersion> projectFacetVersions = null;
        if ( project != null )
        {
            try
            {
                // A CoreException here, in the facet lookup or in checkFacetPrerequisites leads to
                // the catch below. Checks already run keep their reports.
                wasRuntime = J2EEProjectUtilities.getServerRuntime( project );
                // Validator is only valid for WAS runtime environments
                if ( wasRuntime != null && WASRuntimeUtil.isWASRuntime( wasRuntime ) )
                {

                    // Check Facets
                    projectFacetVersions = FacetUtilities.getWebSphereFacetVersions( project );
                    // The runtime compatibility check and the version match check read the same
                    // set, so the facets are looked up only once per validation.
                    checkFacetsAndRuntime( projectFacetVersions, wasRuntime );

                    checkFacetVersionsMatch( projectFacetVersions );

                    // Unlike the two version checks, this one reads facets from the project
                    // directly and can throw CoreException to the caller.
                    checkFacetPrerequisites( project );
                }
                else
                {
                    // This is reached both when the project has no server runtime and when its
                    // runtime is not a WebSphere runtime.
                    reportInformation( WebSphereMigrationValidationMessages.NoRuntimeNoFacetValidation );
                }
            }
            catch ( CoreException ce )
            {
                // Log and report the error; continue validation
                IStatus status = new Status( IStatus.ERROR,
                                             WebSphereMigrationValidationPlugin.PLUGIN_ID,
                                             IStatus.ERROR,
                                             "Exception encountered while getting server runtime or project facets.", //$NON-NLS-1$
                                             ce );
                // The full exception with its stack trace goes to the plug-in log, while
                // reportError adds it to the validation results so the user also sees it.
                WebSphereMigrationValidationPlugin.getDefault().getLog().log( status );
                reportError( ce );
            }
        }
    }

    /**
     * @see com.ibm.etools.common.migration.validation.framework.IMigrationValidator#getName()
     */
    public String getName()
    {
        // The name is a constant, the same for every project this validator checks.
        return NAME;
    }

}
