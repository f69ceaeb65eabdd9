/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.core.context.persistence;

import org.eclipse.jpt.jpa.core.context.JpaContextModel;
import org.eclipse.jpt.jpa.core.context.MappingFile;

public interface MappingFileRef extends JpaContextModel {
	/** The mapping file found on the project's source folders, or null. */
	MappingFile getMappingFile();
}
