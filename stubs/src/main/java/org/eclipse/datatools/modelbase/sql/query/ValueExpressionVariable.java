/* Stand-in for outside code (DTP SQL query model): a named parameter (:name). */
package org.eclipse.datatools.modelbase.sql.query;

public interface ValueExpressionVariable extends QueryValueExpression {
	String getName();
}
