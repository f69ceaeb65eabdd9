/*
 * Stand-in for outside code (DTP SQL parsers): parses a SELECT statement
 *   SELECT [DISTINCT] items FROM refs [WHERE c] [GROUP BY list] [HAVING c] [ORDER BY items]
 * with AND/OR/NOT/parentheses, the six comparisons, [NOT] LIKE [ESCAPE], [NOT] BETWEEN,
 * [NOT] IN (list | subquery), IS [NOT] NULL, EXISTS (subquery), :name parameters, literals, dotted
 * paths, arithmetic and function calls into the DTP query model, each node with its exact source
 * span. Unqualified columns are resolved to the single FROM table. Syntax outside SQL (NEW, JOIN,
 * MEMBER OF, IS EMPTY, ?1 ...) throws SQLParserException.
 */
package org.eclipse.datatools.sqltools.parsers.sql.query;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.datatools.modelbase.sql.query.*;
import org.eclipse.datatools.modelbase.sql.query.util.SQLQuerySourceInfo;
import org.eclipse.datatools.sqltools.parsers.sql.SQLParserException;
import org.eclipse.datatools.sqltools.parsers.sql.SQLParserInternalException;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

public class SQLQueryParserManager {

	/**
	 * Only SELECT statements parse in this stub, and anything else throws SQLParserException; the
	 * DTP parser also returns INSERT, UPDATE and DELETE statements.
	 */
	public SQLQueryParseResult parseQuery(String sql) throws SQLParserException, SQLParserInternalException {
		if (sql == null)
			throw new SQLParserInternalException("No statement"); //$NON-NLS-1$
		Parser parser = new Parser(sql);
		QuerySelectStatement statement = parser.statement();
		return new SQLQueryParseResult(statement);
	}

	// ---------------------------------------------------------------- tokens

	private static final int IDENT = 0, NUMBER = 1, STRING = 2, PARAM = 3, SYMBOL = 4, EOF = 5;

	private static final class Token {
		final int kind;
		final String text;
		final int start, end;

		Token(int kind, String text, int start, int end) {
			this.kind = kind;
			this.text = text;
			this.start = start;
			this.end = end;
		}

		boolean is(String word) {
			return (kind == IDENT || kind == SYMBOL) && text.equalsIgnoreCase(word);
		}
	}

	private static final String[] RESERVED = { "SELECT", "FROM", "WHERE", "GROUP", "BY", "HAVING", "ORDER", "AND", "OR", "NOT", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$
			"LIKE", "BETWEEN", "IN", "IS", "NULL", "EXISTS", "ASC", "DESC", "AS", "DISTINCT", "ESCAPE", "JOIN", "ON", "NEW", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$ //$NON-NLS-14$
			"MEMBER", "INNER", "LEFT", "OUTER", "FETCH", "EMPTY" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$

	private static List<Token> tokenize(String s) throws SQLParserException {
		List<Token> tokens = new ArrayList<Token>();
		int i = 0, n = s.length();
		while (i < n) {
			char c = s.charAt(i);
			if (Character.isWhitespace(c)) {
				i++;
			} else if (Character.isJavaIdentifierStart(c)) {
				int j = i + 1;
				while (j < n && Character.isJavaIdentifierPart(s.charAt(j)))
					j++;
				tokens.add(new Token(IDENT, s.substring(i, j), i, j));
				i = j;
			} else if (Character.isDigit(c) || (c == '.' && i + 1 < n && Character.isDigit(s.charAt(i + 1)))) {
				int j = i + 1;
				while (j < n && (Character.isLetterOrDigit(s.charAt(j)) || s.charAt(j) == '.'))
					j++;
				tokens.add(new Token(NUMBER, s.substring(i, j), i, j));
				i = j;
			} else if (c == '\'') {
				int j = i + 1;
				while (true) {
					if (j >= n)
						throw new SQLParserException("Unterminated string at " + i); //$NON-NLS-1$
					if (s.charAt(j) == '\'') {
						if (j + 1 < n && s.charAt(j + 1) == '\'') {
							j += 2;
							continue;
						}
						break;
					}
					j++;
				}
				tokens.add(new Token(STRING, s.substring(i, j + 1), i, j + 1));
				i = j + 1;
			} else if (c == ':' && i + 1 < n && Character.isJavaIdentifierStart(s.charAt(i + 1))) {
				int j = i + 2;
				while (j < n && Character.isJavaIdentifierPart(s.charAt(j)))
					j++;
				tokens.add(new Token(PARAM, s.substring(i, j), i, j));
				i = j;
			} else {
				String two = i + 1 < n ? s.substring(i, i + 2) : ""; //$NON-NLS-1$
				if (two.equals("<>") || two.equals("<=") || two.equals(">=") || two.equals("!=") || two.equals("||")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
					tokens.add(new Token(SYMBOL, two, i, i + 2));
					i += 2;
				} else if ("=<>(),.*+-/".indexOf(c) >= 0) { //$NON-NLS-1$
					tokens.add(new Token(SYMBOL, String.valueOf(c), i, i + 1));
					i++;
				} else {
					throw new SQLParserException("Unexpected character '" + c + "' at " + i); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
		tokens.add(new Token(EOF, "", n, n)); //$NON-NLS-1$
		return tokens;
	}

	// ---------------------------------------------------------------- parser

	private static final class Parser {
		final String src;
		final List<Token> tokens;
		int pos;

		Parser(String src) throws SQLParserException {
			this.src = src;
			this.tokens = tokenize(src);
		}

		Token peek() {
			return tokens.get(pos);
		}

		Token peek(int ahead) {
			return tokens.get(Math.min(pos + ahead, tokens.size() - 1));
		}

		Token next() {
			return tokens.get(pos++);
		}

		boolean accept(String word) {
			if (peek().is(word)) {
				pos++;
				return true;
			}
			return false;
		}

		Token expect(String word) throws SQLParserException {
			if (!peek().is(word))
				throw error("Expected " + word); //$NON-NLS-1$
			return next();
		}

		SQLParserException error(String message) {
			Token t = peek();
			return new SQLParserException(message + " at " + t.start + (t.kind == EOF ? " (end of statement)" : " near '" + t.text + "'")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}

		int lastEnd() {
			return tokens.get(pos - 1).end;
		}

		<T extends Node> T span(T node, int start) {
			node.info = new SQLQuerySourceInfo(src, start, lastEnd());
			return node;
		}

		boolean isName(Token t) {
			if (t.kind != IDENT)
				return false;
			for (String r : RESERVED)
				if (r.equalsIgnoreCase(t.text))
					return false;
			return true;
		}

		String name() throws SQLParserException {
			if (!isName(peek()))
				throw error("Expected a name"); //$NON-NLS-1$
			return next().text;
		}

		QuerySelectStatement statement() throws SQLParserException {
			int start = peek().start;
			SelectStatementImpl statement = new SelectStatementImpl();
			statement.root = select();
			if (accept("ORDER")) { //$NON-NLS-1$
				expect("BY"); //$NON-NLS-1$
				do {
					int s = peek().start;
					OrderByImpl item = new OrderByImpl();
					// The ORDER BY expression is parsed and then dropped, so each OrderByImpl
					// carries only its ASC/DESC option and its text; in DTP,
					// OrderByValueExpression also gives that expression through getValueExpr.
					expression(statement.root.query);
					item.spec = accept("ASC") ? OrderingSpecType.ASC : accept("DESC") ? OrderingSpecType.DESC : OrderingSpecType.NONE; //$NON-NLS-1$ //$NON-NLS-2$
					statement.orderBy.add(span(item, s));
				} while (accept(",")); //$NON-NLS-1$
			}
			if (peek().kind != EOF)
				throw error("Unexpected text"); //$NON-NLS-1$
			statement.root.query.resolve();
			return span(statement, start);
		}

		RootImpl select() throws SQLParserException {
			int start = peek().start;
			expect("SELECT"); //$NON-NLS-1$
			SelectImpl q = new SelectImpl();
			q.distinct = accept("DISTINCT"); //$NON-NLS-1$
			if (!accept("*")) { //$NON-NLS-1$
				do {
					int s = peek().start;
					ResultColumnImpl column = new ResultColumnImpl();
					column.expr = expression(q);
					if (accept("AS") || isName(peek())) //$NON-NLS-1$
						column.alias = name();
					q.select.add(span(column, s));
				} while (accept(",")); //$NON-NLS-1$
			}
			// Each FROM item is a plain table name with an optional alias; JOIN, INNER, LEFT and
			// OUTER are reserved, so a joined reference throws here, while DTP builds joined-table
			// nodes.
			expect("FROM"); //$NON-NLS-1$
			do {
				int s = peek().start;
				TableImpl table = new TableImpl();
				table.name = name();
				while (peek().is(".") && isName(peek(1))) { //$NON-NLS-1$
					next();
					table.name += "." + next().text; //$NON-NLS-1$
				}
				if (accept("AS") || isName(peek())) //$NON-NLS-1$
					table.alias = name();
				q.from.add(span(table, s));
			} while (accept(",")); //$NON-NLS-1$
			if (accept("WHERE")) //$NON-NLS-1$
				q.where = condition(q);
			if (accept("GROUP")) { //$NON-NLS-1$
				expect("BY"); //$NON-NLS-1$
				do {
					int s = peek().start;
					GroupingImpl g = new GroupingImpl();
					// The grouping expression is parsed only to advance and is not kept; DTP's
					// GroupingExpression gives it back through getValueExpr.
					expression(q);
					q.groupBy.add(span(g, s));
				} while (accept(",")); //$NON-NLS-1$
			}
			if (accept("HAVING")) //$NON-NLS-1$
				q.having = condition(q);
			span(q, start);
			RootImpl root = new RootImpl();
			root.query = q;
			return span(root, start);
		}

		QuerySearchCondition condition(SelectImpl q) throws SQLParserException {
			int start = peek().start;
			QuerySearchCondition left = andCondition(q);
			while (accept("OR")) { //$NON-NLS-1$
				CombinedImpl c = new CombinedImpl();
				c.left = left;
				c.operator = SearchConditionCombinedOperator.OR;
				c.right = andCondition(q);
				left = span(c, start);
			}
			return left;
		}

		QuerySearchCondition andCondition(SelectImpl q) throws SQLParserException {
			int start = peek().start;
			QuerySearchCondition left = notCondition(q);
			while (accept("AND")) { //$NON-NLS-1$
				CombinedImpl c = new CombinedImpl();
				c.left = left;
				c.operator = SearchConditionCombinedOperator.AND;
				c.right = notCondition(q);
				left = span(c, start);
			}
			return left;
		}

		QuerySearchCondition notCondition(SelectImpl q) throws SQLParserException {
			int start = peek().start;
			// NOT is consumed but recorded nowhere, so "NOT a = 1" yields the same node as "a = 1"
			// with a wider span; DTP marks such a condition as negated on the condition itself.
			boolean negated = accept("NOT"); //$NON-NLS-1$
			ConditionImpl c = (ConditionImpl) primaryCondition(q);
			if (negated)
				span(c, start);
			return c;
		}

		QuerySearchCondition primaryCondition(SelectImpl q) throws SQLParserException {
			int start = peek().start;
			if (peek().is("(") && !peek(1).is("SELECT")) { //$NON-NLS-1$ //$NON-NLS-2$
				int mark = pos;
				try {
					next();
					NestedImpl nested = new NestedImpl();
					nested.nested = condition(q);
					expect(")"); //$NON-NLS-1$
					if (!isComparison(peek()))
						return span(nested, start);
				} catch (SQLParserException e) {
					// not a nested condition: a parenthesised value starts a predicate
				}
				pos = mark;
			}
			if (accept("EXISTS")) { //$NON-NLS-1$
				ExistsImpl exists = new ExistsImpl();
				expect("("); //$NON-NLS-1$
				// The EXISTS subquery is parsed and resolved but not attached, so an ExistsImpl
				// has only its source text; DTP's PredicateExists gives the subquery through
				// getQueryExpr.
				subquery();
				expect(")"); //$NON-NLS-1$
				return span(exists, start);
			}
			QueryValueExpression left = expression(q);
			Token op = peek();
			if (isComparison(op)) {
				next();
				BasicImpl basic = new BasicImpl();
				basic.left = left;
				basic.operator = comparison(op.text);
				basic.right = expression(q);
				return span(basic, start);
			}
			if (accept("IS")) { //$NON-NLS-1$
				IsNullImpl isNull = new IsNullImpl();
				isNull.expr = left;
				isNull.not = accept("NOT"); //$NON-NLS-1$
				expect("NULL"); //$NON-NLS-1$
				return span(isNull, start);
			}
			boolean not = accept("NOT"); //$NON-NLS-1$
			if (accept("LIKE")) { //$NON-NLS-1$
				LikeImpl like = new LikeImpl();
				like.not = not;
				like.matching = left;
				like.pattern = expression(q);
				if (accept("ESCAPE")) //$NON-NLS-1$
					expression(q);
				return span(like, start);
			}
			if (accept("BETWEEN")) { //$NON-NLS-1$
				BetweenImpl between = new BetweenImpl();
				between.not = not;
				between.left = left;
				between.low = expression(q);
				expect("AND"); //$NON-NLS-1$
				between.high = expression(q);
				return span(between, start);
			}
			if (accept("IN")) { //$NON-NLS-1$
				expect("("); //$NON-NLS-1$
				if (peek().is("SELECT")) { //$NON-NLS-1$
					InSelectImpl in = new InSelectImpl();
					in.not = not;
					in.expr = left;
					// The IN subquery is parsed and dropped, so an InSelectImpl gives only its
					// left value; DTP's PredicateInValueSelect also gives the subquery through
					// getQueryExpr.
					subquery();
					expect(")"); //$NON-NLS-1$
					return span(in, start);
				}
				InListImpl in = new InListImpl();
				in.not = not;
				in.expr = left;
				do {
					in.values.add(expression(q));
				} while (accept(",")); //$NON-NLS-1$
				expect(")"); //$NON-NLS-1$
				return span(in, start);
			}
			throw error("Expected a predicate"); //$NON-NLS-1$
		}

		RootImpl subquery() throws SQLParserException {
			RootImpl root = select();
			root.query.resolve();
			return root;
		}

		boolean isComparison(Token t) {
			return t.kind == SYMBOL && (t.text.equals("=") || t.text.equals("<>") || t.text.equals("!=") || t.text.equals("<") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					|| t.text.equals(">") || t.text.equals("<=") || t.text.equals(">=")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

		PredicateComparisonOperator comparison(String op) {
			switch (op) {
			case "=": //$NON-NLS-1$
				return PredicateComparisonOperator.EQUAL;
			case "<": //$NON-NLS-1$
				return PredicateComparisonOperator.LESS_THAN;
			case ">": //$NON-NLS-1$
				return PredicateComparisonOperator.GREATER_THAN;
			case "<=": //$NON-NLS-1$
				return PredicateComparisonOperator.LESS_THAN_OR_EQUAL;
			case ">=": //$NON-NLS-1$
				return PredicateComparisonOperator.GREATER_THAN_OR_EQUAL;
			default:
				return PredicateComparisonOperator.NOT_EQUAL;
			}
		}

		QueryValueExpression expression(SelectImpl q) throws SQLParserException {
			int start = peek().start;
			QueryValueExpression left = term(q);
			// Arithmetic and concatenation keep no operands or operator: "a.x + 1" becomes one
			// bare value node spanning the whole text, and a column inside it still joins
			// q.columns. DTP gives a combined value expression with left, right and operator.
			while (peek().is("+") || peek().is("-") || peek().is("||")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				next();
				term(q);
				left = span(new ValueImpl(), start);
			}
			return left;
		}

		QueryValueExpression term(SelectImpl q) throws SQLParserException {
			int start = peek().start;
			QueryValueExpression left = factor(q);
			while (peek().is("*") || peek().is("/")) { //$NON-NLS-1$ //$NON-NLS-2$
				next();
				factor(q);
				left = span(new ValueImpl(), start);
			}
			return left;
		}

		QueryValueExpression factor(SelectImpl q) throws SQLParserException {
			int start = peek().start;
			Token t = peek();
			if (t.is("-") || t.is("+")) { //$NON-NLS-1$ //$NON-NLS-2$
				next();
				factor(q);
				return span(new ValueImpl(), start);
			}
			if (t.kind == PARAM) {
				next();
				return span(new ValueImpl(), start);
			}
			if (t.kind == NUMBER || t.kind == STRING || t.is("NULL") || t.is("TRUE") || t.is("FALSE")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				next();
				return span(new ValueImpl(), start);
			}
			if (t.is("(")) { //$NON-NLS-1$
				next();
				if (peek().is("SELECT")) //$NON-NLS-1$
					subquery();
				else
					expression(q);
				expect(")"); //$NON-NLS-1$
				return span(new ValueImpl(), start);
			}
			if (isName(t) && peek(1).is("(")) { //$NON-NLS-1$
				next();
				next();
				FunctionImpl f = new FunctionImpl();
				f.name = t.text;
				if (!accept("*") && !peek().is(")")) { //$NON-NLS-1$ //$NON-NLS-2$
					// DISTINCT inside a call such as COUNT(DISTINCT x) is skipped and not recorded
					// on the function; DTP's ValueExpressionFunction reports it as distinct.
					accept("DISTINCT"); //$NON-NLS-1$
					do {
						f.parameters.add(expression(q));
					} while (accept(",")); //$NON-NLS-1$
				}
				expect(")"); //$NON-NLS-1$
				return span(f, start);
			}
			if (isName(t)) {
				ColumnImpl c = new ColumnImpl();
				c.path = name();
				while (peek().is(".")) { //$NON-NLS-1$
					next();
					if (peek().kind != IDENT)
						throw error("Expected a name"); //$NON-NLS-1$
					c.path += "." + next().text; //$NON-NLS-1$
				}
				q.columns.add(c);
				return span(c, start);
			}
			throw error("Expected a value"); //$NON-NLS-1$
		}
	}

	// ---------------------------------------------------------------- model

	private abstract static class Node implements SQLQueryObject {
		SQLQuerySourceInfo info;

		@Override
		public SQLQuerySourceInfo getSourceInfo() {
			return info;
		}

		@Override
		public String getSQL() {
			return info.getSourceSnippet();
		}

		@Override
		public String toString() {
			return getSQL();
		}
	}

	private static final class SelectStatementImpl extends Node implements QuerySelectStatement {
		RootImpl root;
		final EList<OrderBySpecification> orderBy = new BasicEList<OrderBySpecification>();

		@Override
		public QueryExpressionRoot getQueryExpr() {
			return root;
		}

		@Override
		public EList<OrderBySpecification> getOrderByClause() {
			return orderBy;
		}
	}

	private static final class RootImpl extends Node implements QueryExpressionRoot {
		SelectImpl query;

		@Override
		public QueryExpressionBody getQuery() {
			return query;
		}
	}

	private static final class SelectImpl extends Node implements QuerySelect {
		boolean distinct;
		final EList<ResultColumn> select = new BasicEList<ResultColumn>();
		final EList<TableReference> from = new BasicEList<TableReference>();
		final EList<GroupingExpression> groupBy = new BasicEList<GroupingExpression>();
		QuerySearchCondition where, having;
		final List<ColumnImpl> columns = new ArrayList<ColumnImpl>();

		/** Attaches each column to the FROM table its first segment names, or to the only table. */
		void resolve() {
			for (ColumnImpl c : columns) {
				String first = c.path.contains(".") ? c.path.substring(0, c.path.indexOf('.')) : c.path; //$NON-NLS-1$
				for (TableReference ref : from) {
					TableImpl t = (TableImpl) ref;
					if (first.equals(t.alias) || (t.alias == null && first.equals(t.name)))
						c.table = t;
				}
				if (c.table == null && !c.path.contains(".") && from.size() == 1) //$NON-NLS-1$
					c.table = (TableImpl) from.get(0);
			}
		}

		@Override
		public EList<ResultColumn> getSelectClause() {
			return select;
		}

		@Override
		public boolean isDistinct() {
			return distinct;
		}

		@Override
		public EList<TableReference> getFromClause() {
			return from;
		}

		@Override
		public QuerySearchCondition getWhereClause() {
			return where;
		}

		@Override
		public EList<GroupingExpression> getGroupByClause() {
			return groupBy;
		}

		@Override
		public QuerySearchCondition getHavingClause() {
			return having;
		}
	}

	private static final class TableImpl extends Node implements TableInDatabase {
		String name, alias;
	}

	private static final class ResultColumnImpl extends Node implements ResultColumn {
		QueryValueExpression expr;
		String alias;

		@Override
		public QueryValueExpression getValueExpr() {
			return expr;
		}
	}

	private static final class GroupingImpl extends Node implements GroupingExpression {
	}

	private static final class OrderByImpl extends Node implements OrderByValueExpression {
		OrderingSpecType spec;

		@Override
		public OrderingSpecType getOrderingSpecOption() {
			return spec;
		}
	}

	private static class ValueImpl extends Node implements QueryValueExpression {
	}

	private static final class ColumnImpl extends ValueImpl implements ValueExpressionColumn {
		String path;
		TableImpl table;

		@Override
		public TableExpression getTableExpr() {
			return table;
		}
	}

	private static final class FunctionImpl extends ValueImpl implements ValueExpressionFunction {
		String name;
		final EList<QueryValueExpression> parameters = new BasicEList<QueryValueExpression>();

		@Override
		public String getName() {
			return name.toUpperCase(Locale.ENGLISH);
		}

		@Override
		public EList<QueryValueExpression> getParameterList() {
			return parameters;
		}
	}

	private abstract static class ConditionImpl extends Node implements QuerySearchCondition {
		@Override
		public QueryValueExpression getValueExprCaseSearchContent() {
			return null;
		}
	}

	private static final class NestedImpl extends ConditionImpl implements SearchConditionNested {
		QuerySearchCondition nested;

		@Override
		public QuerySearchCondition getNestedCondition() {
			return nested;
		}
	}

	private static final class CombinedImpl extends ConditionImpl implements SearchConditionCombined {
		QuerySearchCondition left, right;
		SearchConditionCombinedOperator operator;

		@Override
		public QuerySearchCondition getLeftCondition() {
			return left;
		}

		@Override
		public QuerySearchCondition getRightCondition() {
			return right;
		}

		@Override
		public SearchConditionCombinedOperator getCombinedOperator() {
			return operator;
		}
	}

	private static final class BasicImpl extends ConditionImpl implements PredicateBasic {
		QueryValueExpression left, right;
		PredicateComparisonOperator operator;

		@Override
		public QueryValueExpression getLeftValueExpr() {
			return left;
		}

		@Override
		public QueryValueExpression getRightValueExpr() {
			return right;
		}

		@Override
		public PredicateComparisonOperator getComparisonOperator() {
			return operator;
		}
	}

	private static final class LikeImpl extends ConditionImpl implements PredicateLike {
		QueryValueExpression matching, pattern;
		boolean not;

		@Override
		public QueryValueExpression getMatchingValueExpr() {
			return matching;
		}

		@Override
		public QueryValueExpression getPatternValueExpr() {
			return pattern;
		}

		@Override
		public boolean isNotLike() {
			return not;
		}
	}

	private static final class BetweenImpl extends ConditionImpl implements PredicateBetween {
		QueryValueExpression left, low, high;
		boolean not;

		@Override
		public QueryValueExpression getLeftValueExpr() {
			return left;
		}

		@Override
		public QueryValueExpression getRightValueExpr1() {
			return low;
		}

		@Override
		public QueryValueExpression getRightValueExpr2() {
			return high;
		}

		@Override
		public boolean isNotBetween() {
			return not;
		}
	}

	private static final class InListImpl extends ConditionImpl implements PredicateInValueList {
		QueryValueExpression expr;
		final EList<QueryValueExpression> values = new BasicEList<QueryValueExpression>();
		boolean not;

		@Override
		public boolean isNotIn() {
			return not;
		}

		@Override
		public QueryValueExpression getValueExpr() {
			return expr;
		}

		@Override
		public EList<QueryValueExpression> getValueExprList() {
			return values;
		}
	}

	private static final class InSelectImpl extends ConditionImpl implements PredicateInValueSelect {
		QueryValueExpression expr;
		boolean not;

		@Override
		public boolean isNotIn() {
			return not;
		}

		@Override
		public QueryValueExpression getValueExpr() {
			return expr;
		}
	}

	private static final class IsNullImpl extends ConditionImpl implements PredicateIsNull {
		QueryValueExpression expr;
		boolean not;

		@Override
		public QueryValueExpression getValueExpr() {
			return expr;
		}

		@Override
		public boolean isNotNull() {
			return not;
		}
	}

	private static final class ExistsImpl extends ConditionImpl implements PredicateExists {
	}
}
