/*
 * Mutable holder for the choices JDBCConnectionJob applies, filled either by AutoDeployJDBCUIJob
 * or elsewhere. Strings default to null, flags to false and the data-source type to NONE.
 */
package com.ibm.jee.jpa.entity.config.internal.connection;

public class JDBCConnectionModel {
	/**
	 * NONE makes JDBCConnectionJob write neither a JTA nor a non-JTA data source.
	 */
	public static enum DATA_SOURCE_TYPE {NONE,JTA,NON_JTA};
	
	private String connectionProfileName;
	private String schemaName;
	private String dataSourceName;
	private DATA_SOURCE_TYPE dataSourceType = DATA_SOURCE_TYPE.NONE;
	private boolean updatePersistenceXML;
	/**
	 * When true, JDBCConnectionJob writes OpenJPA connection properties, clears the data sources
	 * and skips JNDI/resource-ref naming before deployment.
	 */
	private boolean useDirectConnectionProperties;
	/**
	 * Deployment also requires the connection data built from the profile to be non-null.
	 */
	private boolean deployJDBCConnection;
	
	public String getConnectionProfileName() {
		return connectionProfileName;
	}
	public String getDataSourceName() {
		return dataSourceName;
	}
	public DATA_SOURCE_TYPE getDataSourceType() {
		return dataSourceType;
	}
	public String getSchemaName() {
		return schemaName;
	}
	public boolean isDeployJDBCConnection()
	{
		return deployJDBCConnection;
	}
	public boolean isUpdatePersistenceXML() {
		return updatePersistenceXML;
	}
	public boolean isUseDirectConnectionProperties() {
		return useDirectConnectionProperties;
	}
	public void setConnectionProfileName(String connectionProfileName) {
		this.connectionProfileName = connectionProfileName;
	}
	public void setDataSourceName(String dataSourceName) {
		this.dataSourceName = dataSourceName;
	}
	public void setDataSourceType(DATA_SOURCE_TYPE dataSourceType) {
		this.dataSourceType = dataSourceType;
	}
	public void setDeployJDBCConnection(boolean deployJDBCConnection) {
		this.deployJDBCConnection = deployJDBCConnection;
	}
	public void setSchemaName(String schemaName) {
		this.schemaName = schemaName;
	}
	public void setUpdatePersistenceXML(boolean updatePersistenceXML) {
		this.updatePersistenceXML = updatePersistenceXML;
	}
	public void setUseDirectConnectionProperties(
			boolean useDirectConnectionProperties) {
		this.useDirectConnectionProperties = useDirectConnectionProperties;
	}
}
