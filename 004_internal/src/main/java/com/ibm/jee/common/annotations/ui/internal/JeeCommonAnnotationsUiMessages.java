/*
 * Holds the externalized UI strings as public static fields, which NLS fills in from the
 * jeeCommonAnnotationsUi bundle by matching each field name to a key.
 */
package com.ibm.jee.common.annotations.ui.internal;

import org.eclipse.osgi.util.NLS;

/**
 * Externalized messages.
 */
public final class JeeCommonAnnotationsUiMessages extends NLS
{
    /**
     * Message bundle name.
     */
    private static final String BUNDLE_NAME = "jeeCommonAnnotationsUi"; //$NON-NLS-1$

    public static String ANNOTATION_NOT_RECOGNIZED;
    public static String VALIDATING_ANNOTATIONS;
    public static String ADD_PROPERTY_QUICKFIX;
    public static String ERROR_MODIFYING_FILE;

    /**
     * Static initialization.
     */
    static
    {
        // This runs once, when the class is first loaded, so the fields are set before any caller
        // reads them.
        NLS.initializeMessages(BUNDLE_NAME, JeeCommonAnnotationsUiMessages.class);
    }
}
