/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.core;

import org.eclipse.core.resources.IFile;

/** A file of a JPA project that the JPA model reads. */
public interface JpaFile {
	IFile getFile();

	JpaProject getJpaProject();
}
