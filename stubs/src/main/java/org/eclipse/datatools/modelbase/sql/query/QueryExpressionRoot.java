/* Stand-in for outside code (DTP SQL query model): the root of a query expression. */
package org.eclipse.datatools.modelbase.sql.query;

public interface QueryExpressionRoot extends SQLQueryObject {
	QueryExpressionBody getQuery();
}
