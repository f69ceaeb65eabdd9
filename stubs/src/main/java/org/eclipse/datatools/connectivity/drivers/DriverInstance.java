/* Stand-in for outside code (DTP connectivity): only the members the project calls. */
package org.eclipse.datatools.connectivity.drivers;

/** A JDBC driver definition: the jars that hold the driver, comma separated. */
public class DriverInstance {

	private final String jarList;

	DriverInstance(String jarList) {
		this.jarList = jarList;
	}

	public String getJarList() {
		return this.jarList;
	}
}
