/* Stand-in for outside code (DTP SQL query model): a comparison operator (= 0, <> 1, < 2, > 3, <= 4, >= 5). */
package org.eclipse.datatools.modelbase.sql.query;

public enum PredicateComparisonOperator {
	EQUAL, NOT_EQUAL, LESS_THAN, GREATER_THAN, LESS_THAN_OR_EQUAL, GREATER_THAN_OR_EQUAL;

	public int getValue() {
		return ordinal();
	}
}
