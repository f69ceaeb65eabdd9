/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.core.context;

import org.eclipse.jpt.jpa.core.context.java.JavaSpecifiedPersistentAttribute;
import org.eclipse.jpt.jpa.core.JpaProject;
public interface PersistentAttribute {

	String getName();

	AttributeMapping getMapping();

	String getMappingKey();

	JavaSpecifiedPersistentAttribute getJavaPersistentAttribute();

	JpaProject getJpaProject();
}
