/*
 * Turns a stored filter predicate string into a tree of condition groups for the query dialog.
 * parseQueries puts a fixed SELECT in front of the predicate so the SQL query parser accepts it,
 * then hands the WHERE clause to parseConditions. parseConditions walks the parsed search
 * conditions recursively: it unwraps parentheses, turns each AND/OR pair into a group, and builds
 * a leaf from each supported predicate through the single column condition class. The only state
 * shared between calls is filterIndex, which parseQueries resets and which passes through every
 * leaf in left-to-right order.
 */
package com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.dialog.query;

import com.ibm.jee.jpa.entity.config.internal.model.JpaEntityImpl;
import com.ibm.jee.jpa.entity.config.internal.model.JpaNamedQueryImpl;
import com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.dialog.query.filter.JpaConditionData;
import com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.dialog.query.filter.JpaRelationalMultiConditionData;
import com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.dialog.query.filter.JpaRelationalSingleColumnConditionData;
import com.ibm.jee.jpa.entity.config.query.JpaFilterData;
import com.ibm.jee.jpa.entity.config.query.JpaFilterParameter;

import java.util.List;

import org.eclipse.datatools.modelbase.sql.query.Predicate;
import org.eclipse.datatools.modelbase.sql.query.PredicateBasic;
import org.eclipse.datatools.modelbase.sql.query.PredicateBetween;
import org.eclipse.datatools.modelbase.sql.query.PredicateExists;
import org.eclipse.datatools.modelbase.sql.query.PredicateIn;
import org.eclipse.datatools.modelbase.sql.query.PredicateIsNull;
import org.eclipse.datatools.modelbase.sql.query.PredicateLike;
import org.eclipse.datatools.modelbase.sql.query.QuerySearchCondition;
import org.eclipse.datatools.modelbase.sql.query.QuerySelect;
import org.eclipse.datatools.modelbase.sql.query.QuerySelectStatement;
import org.eclipse.datatools.modelbase.sql.query.QueryStatement;
import org.eclipse.datatools.modelbase.sql.query.SearchConditionCombined;
import org.eclipse.datatools.modelbase.sql.query.SearchConditionNested;
import org.eclipse.datatools.sqltools.parsers.sql.SQLParserException;
import org.eclipse.datatools.sqltools.parsers.sql.SQLParserInternalException;
import org.eclipse.datatools.sqltools.parsers.sql.query.SQLQueryParseResult;
import org.eclipse.datatools.sqltools.parsers.sql.query.SQLQueryParserManager;
import org.eclipse.datatools.sqltools.parsers.sql.query.SQLQueryParserManagerProvider;

public class SimpleFilterParser {

	/**
	 * The prefix exists only so the bare predicate text parses as a complete statement; afterwards
	 * only its WHERE clause is read.
	 */
	private static final String SELECT_FROM_TABLE_WHERE = "SELECT * FROM table WHERE ";
	private final JpaFilterData fJpaFilterData;
	/*
	 * Used to manage Filter index across multiple return types 
	 */
	private int filterIndex = 0;  

	public SimpleFilterParser(JpaFilterData jpaFilterData){
		fJpaFilterData = jpaFilterData;
	}

	/**
	 * Returns null when the parser throws an SQLParserException, whose trace is printed, so
	 * callers must check for null. Internal parser failures are not caught here and reach the
	 * caller.
	 */
	public static QueryStatement getParseResult(String statement)
			throws SQLParserInternalException {
		SQLQueryParserManager parserManager = SQLQueryParserManagerProvider
				.getInstance().getParserManager(null, null);
		QueryStatement resultObject = null;

		try {
			SQLQueryParseResult parseResult = parserManager
					.parseQuery(statement);
			resultObject = parseResult.getQueryStatement();
		} catch (SQLParserException e) {
			e.printStackTrace();
		}
		return resultObject;
	}

	public static boolean isSimpleQuery(String selectStmt) {
		//TODO - REALLY IMPLEMENT SIMPLE PARSE RULES
		return true;
	}

	/**
	 * Builds a group for one search condition. operator is the combined operator of the enclosing
	 * AND/OR node, 0 at the top level, and is passed to each leaf as currentOperator, so a leaf
	 * records whether its pair was OR. This method never sets the returned group's own operand, so
	 * it keeps its AND default.
	 */
	JpaRelationalMultiConditionData parseConditions(JpaEntityImpl entity, QuerySearchCondition qSC,
			int operator) {
		
		// 1 is the value of the OR combined operator
		int currentOperator = 0; 
		if ( operator == 1) {
			currentOperator = 1;
		}
		JpaRelationalMultiConditionData searchCond = new JpaRelationalMultiConditionData(fJpaFilterData);
		QuerySearchCondition tempCond = qSC;
		// Strips any depth of parentheses, so ((a = 1)) is handled exactly like a = 1.
		while ( tempCond instanceof SearchConditionNested ) {
			SearchConditionNested nested = (SearchConditionNested) tempCond;
			tempCond = nested.getNestedCondition();
		}
		if ( tempCond instanceof SearchConditionCombined ) {
			SearchConditionCombined combined = (SearchConditionCombined) tempCond;
			// Both sides are parsed with this node's operator, and each resulting child group is
			// given the matching AND or OR operand before it is merged in.
			JpaRelationalMultiConditionData childSearchCond = parseConditions(entity, combined.getLeftCondition(), combined.getCombinedOperator().getValue());
			int rawValue = combined.getCombinedOperator().getValue();
			JpaNamedQueryImpl.FILTER_OPERAND jpaOperand = JpaNamedQueryImpl.FILTER_OPERAND.AND;
			if ( rawValue == 1 ) {
				jpaOperand = JpaNamedQueryImpl.FILTER_OPERAND.OR;
			}
			childSearchCond.setOperand(jpaOperand);
			// When a side is a bare predicate, its wrapper group is dropped and its leaves go
			// straight into this group, so a = 1 OR b = 2 yields one group with two leaves. A side
			// that is not a Predicate, such as a nested or combined condition, is kept as a
			// sub-group.
			if ( combined.getLeftCondition() instanceof Predicate ) {
				JpaConditionData[] conditions = childSearchCond.getPredicates();
				for ( JpaConditionData element : conditions ) {
					searchCond.addPredicate(entity, element, false);
				}
			} else {
				searchCond.addPredicate(entity, childSearchCond, false);
			}
			childSearchCond = parseConditions(entity, combined.getRightCondition(), combined.getCombinedOperator().getValue());
			childSearchCond.setOperand(jpaOperand);
			if (combined.getRightCondition() instanceof Predicate) {
				JpaConditionData[] conditions = childSearchCond.getPredicates();
				for ( JpaConditionData element : conditions ) {
					searchCond.addPredicate(entity, element, false);
				}
			} else {
				searchCond.addPredicate(entity, childSearchCond, false);
			}
		} else if ( tempCond instanceof Predicate) {
			List<JpaFilterParameter> parameters = fJpaFilterData.getParameters();
			// The current index is passed in a buffer so the leaf parser can change it. Whatever
			// value the call leaves in the buffer becomes filterIndex for the next leaf.
			StringBuffer filt = new StringBuffer(Integer.toString(filterIndex));
			JpaConditionData conditionData;
			if ( tempCond instanceof PredicateBasic ) {
				PredicateBasic basic = (PredicateBasic) tempCond;
				conditionData = JpaRelationalSingleColumnConditionData.parseQuery(basic, entity, fJpaFilterData, parameters, filt, currentOperator);
				filterIndex = Integer.parseInt( filt.toString());
				searchCond.addPredicate(entity, conditionData, false);
			} else if ( tempCond instanceof PredicateLike ) {
				PredicateLike like = (PredicateLike) tempCond;
				conditionData = JpaRelationalSingleColumnConditionData.parseQuery(like, entity, fJpaFilterData, parameters, filt, currentOperator);
				filterIndex = Integer.parseInt( filt.toString());
				searchCond.addPredicate(entity, conditionData, false);
			} else if ( tempCond instanceof PredicateBetween ) {
				PredicateBetween between = (PredicateBetween) tempCond;
				conditionData = JpaRelationalSingleColumnConditionData.parseQuery(between, entity, fJpaFilterData, parameters, filt, currentOperator);
				filterIndex = Integer.parseInt( filt.toString());
				searchCond.addPredicate(entity, conditionData, false);
			} else if ( tempCond instanceof PredicateIn ) {
				PredicateIn in = (PredicateIn) tempCond;
				conditionData = JpaRelationalSingleColumnConditionData.parseQuery(in, entity, fJpaFilterData, parameters, filt, currentOperator);
				filterIndex = Integer.parseInt( filt.toString());
				searchCond.addPredicate(entity, conditionData, false);
			} else if ( tempCond instanceof PredicateIsNull ) {
				PredicateIsNull isNull = (PredicateIsNull) tempCond;
				conditionData = JpaRelationalSingleColumnConditionData.parseQuery(isNull, entity, fJpaFilterData, parameters, filt, currentOperator);
				filterIndex = Integer.parseInt( filt.toString());
				searchCond.addPredicate(entity, conditionData, false);
			} else if ( tempCond instanceof PredicateExists ) {
				PredicateExists exists = (PredicateExists) tempCond;
				conditionData = JpaRelationalSingleColumnConditionData.parseQuery(exists, entity, fJpaFilterData, parameters, filt, currentOperator);
				filterIndex = Integer.parseInt( filt.toString());
				searchCond.addPredicate(entity, conditionData, false);
			}
		}
		// An unsupported predicate kind, or a condition that is neither combined nor a predicate,
		// leaves the group empty rather than failing.
		return searchCond;
	}
	
	/**
	 * Parses the filter data's predicate and stores the resulting group at position 0 of the
	 * filter data's conditions list. It returns without change when the entity or the filter data
	 * is null, the predicate is empty, or the text does not parse as a SELECT statement.
	 */
	public void parseQueries(JpaEntityImpl entity) {
		if ( entity == null ) { return; }
		// Reset on every call, so leaf numbering starts again from 0 for each parse.
		filterIndex = 0;
		try {
			if ( fJpaFilterData == null )  return;
			if ( ( fJpaFilterData.getPredicate() == null ) ||
					( fJpaFilterData.getPredicate().length() < 1 ) ) {
				return;
			}
			String selectStmt = SELECT_FROM_TABLE_WHERE + fJpaFilterData.getPredicate();
			QueryStatement queryStatement = getParseResult(selectStmt);
			if (queryStatement == null || !(queryStatement instanceof QuerySelectStatement) ) { return; }
			QuerySelectStatement select = (QuerySelectStatement) queryStatement;
			// The fixed prefix is a single plain SELECT, which is why its query expression is
			// treated as a QuerySelect to reach the WHERE clause.
			QuerySelect selectQuery = (QuerySelect) select.getQueryExpr().getQuery();
			if ( selectQuery.getWhereClause() != null ) { 
				// A lone top-level predicate is parsed with operator 0. In a combined clause, each
				// leaf takes the operator of the pair that contains it.
				fJpaFilterData.addConditionsList(0, parseConditions(entity, selectQuery.getWhereClause(), 0));
			} 
		} catch (SQLParserInternalException e) {
			e.printStackTrace();
		} 
	}
}
