/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.core.context.persistence;

import org.eclipse.jpt.jpa.core.context.java.JavaPersistentType;
public interface ClassRef {
	/** The fully qualified name of the class, as listed or as found annotated. */
	String getClassName();

	/** The persistent type of the class, read from its source, or null when the class is not in the project. */
	JavaPersistentType getJavaPersistentType();
}
