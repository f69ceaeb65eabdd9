/* Stand-in for outside code (DTP SQL query model): the span of a node in the parsed text. */
package org.eclipse.datatools.modelbase.sql.query.util;

public class SQLQuerySourceInfo {

	private final String source;
	private final int start;
	private final int end;

	public SQLQuerySourceInfo(String source, int start, int end) {
		this.source = source;
		this.start = start;
		this.end = end;
	}

	/** The exact source text of the node. */
	public String getSourceSnippet() {
		return source.substring(start, end);
	}
}
