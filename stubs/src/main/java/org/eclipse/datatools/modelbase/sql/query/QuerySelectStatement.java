/* Stand-in for outside code (DTP SQL query model): a SELECT statement: its query expression and ORDER BY list. */
package org.eclipse.datatools.modelbase.sql.query;

import org.eclipse.emf.common.util.EList;

public interface QuerySelectStatement extends QueryStatement {
	QueryExpressionRoot getQueryExpr();

	/** {@link OrderByValueExpression} items. */
	EList<OrderBySpecification> getOrderByClause();
}
