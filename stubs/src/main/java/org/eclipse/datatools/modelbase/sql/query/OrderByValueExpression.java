/* Stand-in for outside code (DTP SQL query model): ORDER BY on a value expression. */
package org.eclipse.datatools.modelbase.sql.query;

public interface OrderByValueExpression extends OrderBySpecification {

}
