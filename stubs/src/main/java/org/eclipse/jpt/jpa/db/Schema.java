/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.db;

public interface Schema {
	String getName();

	String getIdentifier();
}
