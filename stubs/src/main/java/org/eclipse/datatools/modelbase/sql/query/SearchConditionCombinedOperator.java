/* Stand-in for outside code (DTP SQL query model): the operator joining two conditions (AND=0, OR=1). */
package org.eclipse.datatools.modelbase.sql.query;

public enum SearchConditionCombinedOperator {
	AND, OR;

	public int getValue() {
		return ordinal();
	}
}
