/* Stand-in for outside code (DTP SQL query model): EXISTS (SELECT ...). */
package org.eclipse.datatools.modelbase.sql.query;

public interface PredicateExists extends Predicate {

}
