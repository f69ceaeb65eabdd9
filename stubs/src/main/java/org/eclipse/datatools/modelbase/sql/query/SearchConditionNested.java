/* Stand-in for outside code (DTP SQL query model): a parenthesised condition. */
package org.eclipse.datatools.modelbase.sql.query;

public interface SearchConditionNested extends QuerySearchCondition {
	QuerySearchCondition getNestedCondition();
}
