/* Stand-in for outside code (DTP connectivity): only the members the project calls. */
package org.eclipse.datatools.connectivity.internal;

import java.util.Properties;

import org.eclipse.datatools.connectivity.IConnectionProfile;

/** A connection profile: a name and the properties its driver needs. */
public class ConnectionProfile implements IConnectionProfile {

	private final String name;
	private final Properties baseProperties;

	public ConnectionProfile(String name, Properties baseProperties) {
		this.name = name;
		this.baseProperties = baseProperties;
	}

	public String getName() {
		return this.name;
	}

	public Properties getBaseProperties() {
		return this.baseProperties;
	}
}
