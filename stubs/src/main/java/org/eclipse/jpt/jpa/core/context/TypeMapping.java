/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.core.context;

/** How a persistent type is mapped (entity, embeddable, mapped superclass). */
public interface TypeMapping {
	PersistentType getPersistentType();
}
