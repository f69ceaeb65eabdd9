/* Stand-in for outside code (DTP SQL query model): a named table (entity) of a FROM clause, with its alias. */
package org.eclipse.datatools.modelbase.sql.query;

public interface TableInDatabase extends TableExpression {

}
