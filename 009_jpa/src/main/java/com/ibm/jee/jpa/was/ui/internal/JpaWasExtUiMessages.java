/*
 * Holds localized UI strings. The static block fills each public String field from the named
 * bundle by matching field names to keys, so renaming a field requires renaming its key. The
 * private constructor prevents instantiation.
 */
package com.ibm.jee.jpa.was.ui.internal;

import org.eclipse.osgi.util.NLS;

public class JpaWasExtUiMessages extends NLS {
	private static final String BUNDLE_NAME = "com_ibm_jee_jpa_was_ui_messages"; //$NON-NLS-1$
	public static String MissingRuntimeTitle;
	public static String MissingRuntimeMessage;
	public static String AddJPASupportWAS;
	public static String AddJPASupport_Addition_Info_WAS;
	public static String AddJPASupport_Dialog_Message;
	public static String JPA_RUNTIME_LABEL;
	public static String JPA_RUNTIME_TOOLTIP;
	public static String JPA_VERSION_LABEL;
	public static String JPA_VERSION_TOOLTIP;
	public static String RUNTIME_COMPONENT_LABEL;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, JpaWasExtUiMessages.class);
	}

	private JpaWasExtUiMessages() {
	}
}
