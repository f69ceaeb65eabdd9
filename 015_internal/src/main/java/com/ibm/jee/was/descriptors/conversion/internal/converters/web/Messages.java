/*
 * Exposes localized message text: the static initializer fills each public static String field
 * from the same-named key in the messages bundle.
 */
package com.ibm.jee.was.descriptors.conversion.internal.converters.web;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    private static final String BUNDLE_NAME = "com.ibm.jee.was.descriptors.conversion.internal.converters.web.messages";
    public static String WebPmeExtensionsConverter_XML_FILE_SAVE_FAILED;

    static {
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }
}
