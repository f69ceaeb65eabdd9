/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.core.context.persistence;

import org.eclipse.jpt.jpa.core.JpaProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jpt.jpa.core.JpaStructureNode;

public interface PersistenceXml extends JpaStructureNode {
	Persistence getRoot();

	IResource getResource();

	JpaProject getJpaProject();
}
