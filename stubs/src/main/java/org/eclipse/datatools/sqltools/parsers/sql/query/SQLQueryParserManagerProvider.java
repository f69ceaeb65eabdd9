/* Stand-in for outside code (DTP SQL parsers): hands out query parser managers. */
package org.eclipse.datatools.sqltools.parsers.sql.query;

public class SQLQueryParserManagerProvider {

	private static final SQLQueryParserManagerProvider INSTANCE = new SQLQueryParserManagerProvider();

	public static SQLQueryParserManagerProvider getInstance() {
		return INSTANCE;
	}

	/** The generic parser; no product-specific parsers are registered. */
	public SQLQueryParserManager getParserManager(String dbProduct, String dbVersion) {
		return new SQLQueryParserManager();
	}
}
