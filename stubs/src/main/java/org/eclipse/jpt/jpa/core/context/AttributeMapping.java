/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.core.context;

import org.eclipse.jpt.jpa.core.JpaProject;

/** How a persistent attribute is mapped; its key is one of {@link org.eclipse.jpt.jpa.core.MappingKeys}. */
public interface AttributeMapping {
	String getKey();

	/** True when no mapping annotation is written and the mapping is the default one. */
	boolean isDefault();

	SpecifiedPersistentAttribute getPersistentAttribute();

	JpaProject getJpaProject();
}
