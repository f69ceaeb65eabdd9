/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.core.context.persistence;

public interface ClassRef {
	/** The fully qualified name of the class, as listed or as found annotated. */
	String getClassName();
}
