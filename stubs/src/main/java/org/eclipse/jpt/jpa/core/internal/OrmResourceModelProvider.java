/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.core.internal;

import org.eclipse.core.resources.IFile;
import org.eclipse.jpt.common.core.resource.xml.JptXmlResource;
import org.eclipse.jpt.jpa.core.JpaProject;

/** The XML resource of an orm.xml of a JPA project. */
public class OrmResourceModelProvider {
	private static final OrmResourceModelProvider INSTANCE = new OrmResourceModelProvider();

	public static OrmResourceModelProvider instance() {
		return INSTANCE;
	}

	/** The project's resource of the file: the one its context model reads and changes. */
	public JptXmlResource buildResourceModel(JpaProject jpaProject, IFile file) {
		return ((GenericJpaProject) jpaProject).getResource(file);
	}
}
