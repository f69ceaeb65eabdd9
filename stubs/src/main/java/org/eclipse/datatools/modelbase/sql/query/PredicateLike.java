/* Stand-in for outside code (DTP SQL query model): [NOT] LIKE. */
package org.eclipse.datatools.modelbase.sql.query;

public interface PredicateLike extends Predicate {
	QueryValueExpression getMatchingValueExpr();

	QueryValueExpression getPatternValueExpr();

	boolean isNotLike();
}
