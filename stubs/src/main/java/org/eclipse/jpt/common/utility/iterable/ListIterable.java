/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.common.utility.iterable;

import java.util.ListIterator;

public interface ListIterable<E> extends Iterable<E> {
	ListIterator<E> iterator();
}
