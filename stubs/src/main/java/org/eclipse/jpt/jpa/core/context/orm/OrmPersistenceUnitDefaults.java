/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.core.context.orm;

public interface OrmPersistenceUnitDefaults {
	String getSpecifiedSchema();

	void setSpecifiedSchema(String schema);
}
