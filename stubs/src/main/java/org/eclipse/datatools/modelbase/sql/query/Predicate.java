/* Stand-in for outside code (DTP SQL query model): a predicate. */
package org.eclipse.datatools.modelbase.sql.query;

public interface Predicate extends QuerySearchCondition {

}
