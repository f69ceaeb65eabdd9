/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.core.context;

/** The @IdClass of an entity. */
public interface IdClassReference {
	String getIdClassName();

	/** Writes @IdClass(name.class), or removes it for null. */
	void setSpecifiedIdClassName(String name);
}
