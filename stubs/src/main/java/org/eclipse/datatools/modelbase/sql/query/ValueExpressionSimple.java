/* Stand-in for outside code (DTP SQL query model): a literal. */
package org.eclipse.datatools.modelbase.sql.query;

public interface ValueExpressionSimple extends QueryValueExpression {
	String getValue();
}
