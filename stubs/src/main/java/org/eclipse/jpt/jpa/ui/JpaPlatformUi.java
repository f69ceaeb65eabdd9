/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.ui;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jpt.jpa.core.JpaProject;

/** The UI of a JPA platform, built by the factory the platform's jpaPlatformUis entry names. */
public interface JpaPlatformUi {
	/** Generates the tables of the selected entities, or tells that the platform cannot. */
	void generateDDL(JpaProject project, IStructuredSelection selection);

	/** Opens the generation of entities from the tables of the project's connection. */
	void generateEntities(JpaProject project, IStructuredSelection selection);
}
