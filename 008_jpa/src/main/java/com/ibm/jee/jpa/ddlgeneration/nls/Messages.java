/*
 * Holds the localized user-interface strings for DDL generation as public static fields and
 * formats them with arguments. A static initializer fills the fields from a resource bundle when
 * the class is first used, so callers just read the fields.
 */
package com.ibm.jee.jpa.ddlgeneration.nls;

import org.eclipse.osgi.util.NLS;

public class Messages {

    public static String GenerateDDL_Error;

    public static String GenerateDDL_MissingConnectionProfile;

    public static String GenerateDDL_ToolError;

    public static String GenerateDDL_FileNotExist;

    public static String GenerateDDL_EmptyFile;

    public static String GenerateDDL_Success;

    public static String GenerateDDL_Information;

    public static String GenerateDDL_ExceptionStackTrace;

    public static String GenerateDDL_At;

    public static String Question;

    public static String GenerateDDL_PerformBuild;
    
    public static String GenerateDDL_Warning;
    
    public static String GenerateDDL_NotLicenced;

    public static String GenerateDDL_Title;

    public static String GenerateDDL_Description;

    public static String GenerateDDL_Wizard_Title;

    public static String GenerateDDL_FileNameError;

    public static String GenerateDDL_DatabaseConnection;

    public static String GenerateDDL_DefineDatabase;

    public static String GenerateDDL_SelectDatabase;

    public static String GenerateDDL_SelectDatabaseError;

    public static String GenerateDDL_SpecifyDDL;

    public static String GenerateDDL_SpecifySchema;

    private static final String BUNDLE_NAME = "com.ibm.jee.jpa.ddlgeneration.nls.messages"; //$NON-NLS-1$

    private Messages() {
    }

    static {

        // Eclipse NLS assigns each public static String field the bundle value whose key equals
        // the field name. A field with no matching key gets NLS's missing-message text instead of
        // staying null.
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Replaces numbered placeholders in order, e.g. "Saved {0}" bound to "a.ddl" gives "Saved
     * a.ddl".
     */
    public static String bind(String message, Object... bindings) {

        return NLS.bind(message, bindings);
    }
}
