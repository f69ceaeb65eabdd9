/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.core.context;

import org.eclipse.core.resources.IResource;

public interface MappingFile extends JpaContextModel {
	IResource getResource();
}
