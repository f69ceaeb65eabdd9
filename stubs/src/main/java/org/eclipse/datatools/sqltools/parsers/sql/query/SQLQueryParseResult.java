/* Stand-in for outside code (DTP SQL parsers): the statement a parse produced. */
package org.eclipse.datatools.sqltools.parsers.sql.query;

import org.eclipse.datatools.modelbase.sql.query.QueryStatement;

public class SQLQueryParseResult {

	private final QueryStatement statement;

	public SQLQueryParseResult(QueryStatement statement) {
		this.statement = statement;
	}

	public QueryStatement getQueryStatement() {
		return statement;
	}
}
