/* Stand-in for outside code (DTP SQL query model): SELECT [DISTINCT] ... FROM ... [WHERE] [GROUP BY] [HAVING]. */
package org.eclipse.datatools.modelbase.sql.query;

import org.eclipse.emf.common.util.EList;

public interface QuerySelect extends QueryExpressionBody {
	EList<ResultColumn> getSelectClause();

	boolean isDistinct();

	EList<TableReference> getFromClause();

	QuerySearchCondition getWhereClause();

	EList<GroupingExpression> getGroupByClause();

	QuerySearchCondition getHavingClause();
}
