/*
 * Holds the choices for one run of the DB selection wizard. GenerateDdlJob seeds
 * connectionDriverName, ddlFileName and schema before opening the dialog, then reads cancelDialog,
 * useConnection, dbVendor, ddlFileName and schema once it closes.
 */
package com.ibm.jee.jpa.ddlgeneration.utils;

/**
 * Helper class to get user secltion input output in OpenDBSelectionWizard
 * 
 *
 */
public class DBSelectionHelper {
	
	private String dbVendor;
	private boolean useConnection;
	/**
	 * GenerateDdlJob stores the connection profile name here, not a driver class name.
	 */
	private String connectionDriverName;
	private String ddlFileName;
	private String schema;
	/**
	 * Defaults to false; GenerateDdlJob ends with a cancel status when this reads true after the
	 * dialog.
	 */
	private boolean cancelDialog;

	public String getDbVendor() {
		return dbVendor;
	}
	
	public void setDbVendor(String dbVendor) {
		this.dbVendor = dbVendor;
	}
	
	public boolean isUseConnection() {
		return useConnection;
	}
	
	public void setUseConnection(boolean useConnection) {
		this.useConnection = useConnection;
	}
	
	public String getConnectionDriverName() {
		return connectionDriverName;
	}
	
	public void setConnectionDriverName(String connectionDriverName) {
		this.connectionDriverName = connectionDriverName;
	}

	public String getDdlFileName() {
		return ddlFileName;
	}

	public void setDdlFileName(String ddlFileName) {
		this.ddlFileName = ddlFileName;
	}

	public String getSchema() {
		return schema;
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}

	public boolean isCancelDialog() {
		return cancelDialog;
	}

	public void setCancelDialog(boolean cancelDialog) {
		this.cancelDialog = cancelDialog;
	}
	
}
