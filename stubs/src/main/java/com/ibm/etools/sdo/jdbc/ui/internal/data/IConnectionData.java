/* Stand-in for outside code (server tools JDBC connections): only the members the project calls. */
package com.ibm.etools.sdo.jdbc.ui.internal.data;

import org.eclipse.datatools.connectivity.IConnectionProfile;

/** The data of a JDBC connection built from a connection profile, with the names it is deployed under. */
public interface IConnectionData {
	IConnectionProfile getConnectionProfile();

	String getDriver();

	String getURL();

	String getUserName();

	String getJNDIName();

	void setJNDIName(String name);

	String getResourceRefName();

	void setResourceRefName(String name);
}
