/* Stand-in for outside code (DTP SQL query model): a parsed statement. */
package org.eclipse.datatools.modelbase.sql.query;

public interface QueryStatement extends SQLQueryObject {

}
