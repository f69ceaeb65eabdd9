/* Stand-in for outside code (DTP SQL query model): ORDER BY on a result column. */
package org.eclipse.datatools.modelbase.sql.query;

public interface OrderByResultColumn extends OrderBySpecification {
	ResultColumn getResultCol();
}
