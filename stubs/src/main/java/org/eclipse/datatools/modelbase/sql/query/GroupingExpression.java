/* Stand-in for outside code (DTP SQL query model): an item of a GROUP BY list. */
package org.eclipse.datatools.modelbase.sql.query;

public interface GroupingExpression extends SQLQueryObject {

}
