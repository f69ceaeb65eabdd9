/* Stand-in for outside code (server tools JDBC connections): only the members the project calls. */
package com.ibm.etools.sdo.jdbc.ui.provisional.connections;

/** A JDBC connection deployed for a project. */
public interface Connection {
	/** The connection profile name the connection was deployed from. */
	String getId();

	/** Its runtime side, a {@link DatasourceConnection}. */
	Object getRuntime();
}
