/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.core.context.persistence;

import org.eclipse.jpt.common.utility.iterable.ListIterable;
import org.eclipse.jpt.jpa.core.resource.persistence.XmlPersistence;

public interface Persistence {
	ListIterable<PersistenceUnit> getPersistenceUnits();

	XmlPersistence getXmlPersistence();
}
