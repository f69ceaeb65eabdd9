/* Stand-in for outside code (DTP SQL query model): a node of a parsed statement, with its place in the source text. */
package org.eclipse.datatools.modelbase.sql.query;

import org.eclipse.datatools.modelbase.sql.query.util.SQLQuerySourceInfo;

public interface SQLQueryObject {
	/** The node's span in the parsed text. */
	SQLQuerySourceInfo getSourceInfo();

	/** The node's source text. */
	String getSQL();
}
