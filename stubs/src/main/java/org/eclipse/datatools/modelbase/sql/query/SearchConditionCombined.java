/* Stand-in for outside code (DTP SQL query model): two conditions joined by AND or OR. */
package org.eclipse.datatools.modelbase.sql.query;

public interface SearchConditionCombined extends QuerySearchCondition {
	QuerySearchCondition getLeftCondition();

	QuerySearchCondition getRightCondition();

	SearchConditionCombinedOperator getCombinedOperator();
}
