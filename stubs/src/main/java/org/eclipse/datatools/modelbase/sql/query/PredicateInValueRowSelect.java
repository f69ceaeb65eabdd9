/* Stand-in for outside code (DTP SQL query model): (x, y) [NOT] IN (SELECT ...). */
package org.eclipse.datatools.modelbase.sql.query;

import org.eclipse.emf.common.util.EList;

public interface PredicateInValueRowSelect extends PredicateIn {
	EList<QueryValueExpression> getValueExprList();
}
