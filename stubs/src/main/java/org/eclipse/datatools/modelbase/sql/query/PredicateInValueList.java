/* Stand-in for outside code (DTP SQL query model): x [NOT] IN (value, ...). */
package org.eclipse.datatools.modelbase.sql.query;

import org.eclipse.emf.common.util.EList;

public interface PredicateInValueList extends PredicateIn {
	QueryValueExpression getValueExpr();

	EList<QueryValueExpression> getValueExprList();
}
