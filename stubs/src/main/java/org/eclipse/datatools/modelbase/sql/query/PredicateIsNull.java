/* Stand-in for outside code (DTP SQL query model): IS [NOT] NULL. */
package org.eclipse.datatools.modelbase.sql.query;

public interface PredicateIsNull extends Predicate {
	QueryValueExpression getValueExpr();

	boolean isNotNull();
}
