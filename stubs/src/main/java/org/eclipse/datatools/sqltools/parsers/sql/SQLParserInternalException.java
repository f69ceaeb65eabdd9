/* Stand-in for outside code (DTP SQL parsers): thrown when a statement cannot be parsed. */
package org.eclipse.datatools.sqltools.parsers.sql;

public class SQLParserInternalException extends Exception {

	private static final long serialVersionUID = 1L;

	public SQLParserInternalException(String message) {
		super(message);
	}
}
