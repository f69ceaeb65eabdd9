/* Stand-in for outside code (server tools JDBC connections): only the members the project calls. */
package com.ibm.etools.sdo.jdbc.ui.provisional.connections;

/** The runtime side of a deployed connection: the data source's JNDI and resource reference names. */
public interface DatasourceConnection {
	String getJndiName();

	String getResourceReferenceName();
}
