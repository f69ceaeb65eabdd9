/* Stand-in for outside code (DTP SQL query model): [NOT] BETWEEN ... AND .... */
package org.eclipse.datatools.modelbase.sql.query;

public interface PredicateBetween extends Predicate {
	QueryValueExpression getLeftValueExpr();

	QueryValueExpression getRightValueExpr1();

	QueryValueExpression getRightValueExpr2();

	boolean isNotBetween();
}
