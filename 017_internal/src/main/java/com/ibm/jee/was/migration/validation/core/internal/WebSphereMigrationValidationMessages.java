package com.ibm.jee.was.migration.validation.core.internal;

import org.eclipse.osgi.util.NLS;

/**
 * Validation message definitions.
 */
public final class WebSphereMigrationValidationMessages
    extends NLS
{

    private static final String BUNDLE_NAME = "migrationValidation"; //$NON-NLS-1$

    // EJB Mapping Validation messages
    
    /** Backend migration errors have occurred. */
    public static String BackendMigrationErrorsExist;
    /** The data model (DBM) file exists. */
    public static String DataModelFileExists;
    /** The map file is correct. */
    public static String MapFileCorrect;
    /** A map file exception has occurred. */
    public static String MapFileException; 
    /** The map file is not correct. */
    public static String MapFileIncorrect; 
    /** No EJB Backend folders were found. */
    public static String NoBackendFolders; 
    /** No backend migration errors were found. */
    public static String NoBackendMigrationErrors; 
    /** No data model file was found. */
    public static String NoDataModelFile; 
    /** No EJB model file was found. */
    public static String NoEjbModel;
    /** No map file was found. */
    public static String NoMapFile;
    /** No obsolete data model files were found. */
    public static String NoObsoleteDataModelFiles;
    /** No Schema folder was found. */
    public static String NoSchemaFolder;
    /** An obsolete data model file exists. */
    public static String ObsoleteDataModelFileExists; 
    /** Currently validating an EJB backend folder. */
    public static String ValidatingBackendFolder; 
    /** Currently validating an EJB Meta-INF folder. */
    public static String ValidatingMetaInfFolder; 
    /** Currently validating an EJB Schema folder. */
    public static String ValidatingSchemaFolder; 
    
    
    // WebSphere Facet Validation messages
    /** The facets are of different versions. */
    public static String DifferentFacetVersions;
    /** The facets contain the appropriate prerequisite facet. */
    public static String FacetPrerequisiteExists;
    /** The facet and runtime are compatible. */
    public static String FacetRuntimeCompatible;
    /** The facet and runtime are not compatible. */
    public static String FacetRuntimeNotCompatible;
    /** The facets are missing a pre-requisite facet. */
    public static String NoFacetPrerequisite;
    /** No runtime was found; no facet validation will be done. */
    public static String NoRuntimeNoFacetValidation;
    
    
    // WebSphere Runtime Validation messages
    
    /** Invalid WAS runtime path. */
    public static String InvalidRuntimePath; 
    /** Invalid WAS runtime version. */
    public static String InvalidRuntimeVersion; 
    /** No WAS runtime exists. */
    public static String NoRuntimeNoRuntimeValidation; 
    /** A valid runtime path exists. */
    public static String ValidRuntimePath; 
    /** A valid WAS version exists. */
    public static String ValidRuntimeVersion; 
    

    static
    {
        NLS.initializeMessages( BUNDLE_NAME,
                                WebSphereMigrationValidationMessages.class );
    }

    /**
     * Private constructor.
     */
    private WebSphereMigrationValidationMessages()
    {
    }

}
