/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.core.context.java;

import org.eclipse.jpt.common.core.resource.java.JavaResourceAttribute;
import org.eclipse.jpt.jpa.core.context.PersistentAttribute;

public interface JavaSpecifiedPersistentAttribute extends PersistentAttribute, org.eclipse.jpt.jpa.core.context.SpecifiedPersistentAttribute {
	JavaResourceAttribute getResourceAttribute();

	/** Writes the mapping annotation of the key in place of the current one; null or basic removes it. */
	void setMappingKey(String key);
}
