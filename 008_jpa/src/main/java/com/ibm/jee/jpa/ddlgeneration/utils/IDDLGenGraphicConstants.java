package com.ibm.jee.jpa.ddlgeneration.utils;

/**
 * Location of DDL generation related images
 * 
 *
 */
public interface IDDLGenGraphicConstants {
	
	
	/**
	 * Path relative to the plugin root.
	 */
	public static final String ICON_DDL_GEN = "icons/wizban/generate_ddl.gif"; //$NON-NLS-1$//

}
