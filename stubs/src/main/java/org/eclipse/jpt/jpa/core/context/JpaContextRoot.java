/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.core.context;

import org.eclipse.jpt.jpa.core.context.persistence.PersistenceXml;

public interface JpaContextRoot extends JpaContextModel {
	/** The project's META-INF/persistence.xml, or null when it has none. */
	PersistenceXml getPersistenceXml();
}
