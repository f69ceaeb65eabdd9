/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.db;

/** Builds the JPA view of a DTP connection profile (the workspace adapts to it). */
public interface ConnectionProfileFactory {
	/** The profile of the name, or null when there is none. */
	ConnectionProfile buildConnectionProfile(String name);
}
