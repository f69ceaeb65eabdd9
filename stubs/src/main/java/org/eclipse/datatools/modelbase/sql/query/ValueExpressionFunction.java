/* Stand-in for outside code (DTP SQL query model): a function call such as COUNT(x) or UPPER(x). */
package org.eclipse.datatools.modelbase.sql.query;

import org.eclipse.emf.common.util.EList;

public interface ValueExpressionFunction extends QueryValueExpression {
	String getName();

	EList<QueryValueExpression> getParameterList();
}
