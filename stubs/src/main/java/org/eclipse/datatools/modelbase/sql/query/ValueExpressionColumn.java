/* Stand-in for outside code (DTP SQL query model): a column (attribute path) with the table (entity alias) it belongs to. */
package org.eclipse.datatools.modelbase.sql.query;

public interface ValueExpressionColumn extends QueryValueExpression {
	TableExpression getTableExpr();
}
