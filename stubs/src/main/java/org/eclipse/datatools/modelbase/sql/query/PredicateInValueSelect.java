/* Stand-in for outside code (DTP SQL query model): x [NOT] IN (SELECT ...). */
package org.eclipse.datatools.modelbase.sql.query;

public interface PredicateInValueSelect extends PredicateIn {
	QueryValueExpression getValueExpr();
}
