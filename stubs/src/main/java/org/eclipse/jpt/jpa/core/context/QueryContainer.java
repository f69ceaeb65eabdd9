/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.core.context;

import org.eclipse.jpt.common.utility.iterable.ListIterable;

public interface QueryContainer {
	ListIterable<? extends NamedQuery> getNamedQueries();

	/** Writes a new, empty named query at the index. */
	NamedQuery addNamedQuery(int index);

	void removeNamedQuery(NamedQuery query);
}
