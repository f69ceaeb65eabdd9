/* Stand-in for outside code (DTP SQL query model): an item of an ORDER BY list. */
package org.eclipse.datatools.modelbase.sql.query;

public interface OrderBySpecification extends SQLQueryObject {
	OrderingSpecType getOrderingSpecOption();
}
