/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.db;

public interface Database {
	/** The schema of the connection's user, or null. */
	Schema getDefaultSchema();

	Schema getSchemaNamed(String name);

	Iterable<String> getSortedSchemaIdentifiers();
}
