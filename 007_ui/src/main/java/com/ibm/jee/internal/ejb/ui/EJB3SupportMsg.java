/*
 * Holds the localized UI strings: the static initializer has NLS fill each public static String
 * field from the message bundle entry with the same key.
 */
package com.ibm.jee.internal.ejb.ui;

import org.eclipse.osgi.util.NLS;

public class EJB3SupportMsg extends NLS {
    
    /**
     * Base name of the properties bundle that supplies the field values.
     */
    private static final String BUNDLE_NAME = "com.ibm.jee.internal.ejb.ui.EJB3SupportMessages"; 

    public static String ErrorTitle;
    public static String MissingRuntimeMessage;
    public static String ErrorSetRuntimeFacetMessage;
    
    public static String AddEJB3SupportWAS;
    public static String AddEJB3Support_Addition_Info_WAS;
    public static String AddEJB3Support_Dialog_Message;
    
    public static String EJB_RUNTIME_LABEL;
    public static String EJB_RUNTIME_TOOLTIP;
    public static String EJB_VERSION_LABEL;
    public static String EJB_VERSION_TOOLTIP;
    
    static {
        NLS.initializeMessages(BUNDLE_NAME, EJB3SupportMsg.class);
    }

    private EJB3SupportMsg() {
        //cannot be instantiated
    }


}
