/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.core.context.orm;

import org.eclipse.jpt.jpa.core.context.SpecifiedPersistentAttribute;
import org.eclipse.jpt.jpa.core.context.java.JavaSpecifiedPersistentAttribute;

public interface OrmPersistentAttribute extends SpecifiedPersistentAttribute {
	boolean isVirtual();

	void addToXml(String mappingKey);

	JavaSpecifiedPersistentAttribute resolveJavaPersistentAttribute();
}
