/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.core.context;

/** The @Column of an attribute. */
public interface SpecifiedColumn {
	/** The name given in @Column(name=...), or null. */
	String getSpecifiedName();
}
