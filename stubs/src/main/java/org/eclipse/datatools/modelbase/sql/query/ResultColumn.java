/* Stand-in for outside code (DTP SQL query model): an item of a SELECT list. */
package org.eclipse.datatools.modelbase.sql.query;

public interface ResultColumn extends SQLQueryObject {
	QueryValueExpression getValueExpr();
}
