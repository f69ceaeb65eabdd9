/* Stand-in for outside code (DTP SQL query model): an item of a FROM clause. */
package org.eclipse.datatools.modelbase.sql.query;

public interface TableReference extends SQLQueryObject {

}
