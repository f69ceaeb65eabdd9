/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.core.context;

public interface Entity extends TypeMapping {
	/** The name given in @Entity(name=...), or null. */
	String getSpecifiedName();

	/** The simple class name. */
	String getDefaultName();

	IdClassReference getIdClassReference();

	QueryContainer getQueryContainer();
}
