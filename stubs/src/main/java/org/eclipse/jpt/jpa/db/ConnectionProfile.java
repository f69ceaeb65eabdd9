/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.db;

/** A DTP connection profile as the JPA tools see it. */
public interface ConnectionProfile {
	String getName();

	boolean isConnected();

	/** The database of the profile's connection, or null when it is not connected. */
	Database getDatabase();

	/** Opens the profile's JDBC connection. */
	void connect();
}
