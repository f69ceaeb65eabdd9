/* Stand-in for outside code (DTP SQL query model): the ordering of an ORDER BY item (none 0, ASC 1, DESC 2). */
package org.eclipse.datatools.modelbase.sql.query;

public enum OrderingSpecType {
	NONE, ASC, DESC;

	public int getValue() {
		return ordinal();
	}
}
