/* Stand-in for outside code (DTP SQL query model): a value: column path, parameter, literal or function. */
package org.eclipse.datatools.modelbase.sql.query;

public interface QueryValueExpression extends SQLQueryObject {

}
