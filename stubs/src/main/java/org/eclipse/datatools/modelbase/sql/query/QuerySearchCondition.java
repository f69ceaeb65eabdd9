/* Stand-in for outside code (DTP SQL query model): a search condition (WHERE / HAVING). */
package org.eclipse.datatools.modelbase.sql.query;

public interface QuerySearchCondition extends SQLQueryObject {
	/** The CASE expression this condition is part of; never set by this parser. */
	QueryValueExpression getValueExprCaseSearchContent();
}
