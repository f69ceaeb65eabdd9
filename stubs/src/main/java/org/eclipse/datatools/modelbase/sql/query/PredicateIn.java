/* Stand-in for outside code (DTP SQL query model): [NOT] IN. */
package org.eclipse.datatools.modelbase.sql.query;

public interface PredicateIn extends Predicate {
	boolean isNotIn();
}
