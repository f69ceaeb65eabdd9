/* Stand-in for outside code (DTP SQL query model): a comparison (=, <>, <, >, <=, >=). */
package org.eclipse.datatools.modelbase.sql.query;

public interface PredicateBasic extends Predicate {
	QueryValueExpression getLeftValueExpr();

	QueryValueExpression getRightValueExpr();

	PredicateComparisonOperator getComparisonOperator();
}
