/* Stand-in for outside code (DTP SQL query model): a table-valued expression. */
package org.eclipse.datatools.modelbase.sql.query;

public interface TableExpression extends TableReference {

}
