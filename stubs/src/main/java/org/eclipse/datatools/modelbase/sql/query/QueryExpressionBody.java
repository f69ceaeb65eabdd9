/* Stand-in for outside code (DTP SQL query model): the body of a query expression. */
package org.eclipse.datatools.modelbase.sql.query;

public interface QueryExpressionBody extends TableExpression {

}
