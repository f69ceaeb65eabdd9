/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.core.context;

import org.eclipse.jpt.jpa.core.JpaProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jpt.jpa.core.JpaStructureNode;
public interface PersistentType extends JpaStructureNode {
	Iterable<PersistentAttribute> getAllAttributes();

	String getName();

	String getSimpleName();

	IResource getResource();

	TypeMapping getMapping();

	String getMappingKey();

	JpaProject getJpaProject();
}
