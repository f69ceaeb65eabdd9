/*
 * Splits a named query string into its select, from, filter, group-by, order-by and having parts
 * and stores each on the given JpaNamedQueryImpl. It first tries the datatools SQL parser. If that
 * throws or gives a non-select statement, it finds the clause keywords as space-padded text and
 * slices the string between them. For bean-type select parts it retries the parse with "SELECT *"
 * plus the text from FROM onward, and a where clause is reparsed inside a synthetic select. The
 * isBadParse flag is read by every later section to choose its path, and its final value is stored
 * on the query.
 */
package com.ibm.jee.jpa.entity.config.internal.util;

import com.ibm.jee.jpa.entity.config.internal.model.JpaNamedQueryImpl;
import com.ibm.jee.jpa.entity.config.internal.model.JpaOrderedAttributeImpl;
import com.ibm.jee.jpa.entity.config.model.IJpaNamedQuery;
import com.ibm.jee.jpa.entity.config.query.JpaFilterData;
import com.ibm.jee.jpa.entity.config.query.NamedQuerySelectParts;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.datatools.modelbase.sql.query.GroupingExpression;
import org.eclipse.datatools.modelbase.sql.query.OrderByResultColumn;
import org.eclipse.datatools.modelbase.sql.query.OrderByValueExpression;
import org.eclipse.datatools.modelbase.sql.query.QuerySearchCondition;
import org.eclipse.datatools.modelbase.sql.query.QuerySelect;
import org.eclipse.datatools.modelbase.sql.query.QuerySelectStatement;
import org.eclipse.datatools.modelbase.sql.query.QueryStatement;
import org.eclipse.datatools.modelbase.sql.query.TableInDatabase;
import org.eclipse.datatools.sqltools.parsers.sql.SQLParserException;
import org.eclipse.datatools.sqltools.parsers.sql.SQLParserInternalException;
import org.eclipse.datatools.sqltools.parsers.sql.query.SQLQueryParseResult;
import org.eclipse.datatools.sqltools.parsers.sql.query.SQLQueryParserManager;
import org.eclipse.datatools.sqltools.parsers.sql.query.SQLQueryParserManagerProvider;
import org.eclipse.emf.common.util.EList;

/**
 * Utility to help manage the parsing of named query statements. 
 */
public class QueryParsingUtil {
	
	/**
	 * Returns the lowest index from the set provided that is greater than the start
	 * index param provided, or -1 if there is none.
	 */
	private static int findLowIndex(int startIndex, int[] possibleIndexes){
		// -1 means no candidate yet. A -1 entry in the array is never chosen while startIndex is
		// -1 or more, because it is not greater than startIndex. For example, findLowIndex(10,
		// {-1, 25, 18}) returns 18.
		int lowIndex = -1;
		
		for(int i=0; i<possibleIndexes.length;i++){
			if((possibleIndexes[i] < lowIndex || lowIndex == -1) && possibleIndexes[i] > startIndex){
				lowIndex = possibleIndexes[i];
			}
		}
		
		return lowIndex;
	}
	
	/**
	 * The manager is requested with two null arguments and no custom properties. A parse failure
	 * surfaces as one of the two declared exceptions rather than as a null result.
	 */
	private static QueryStatement getParseResult(String statement) throws SQLParserException, SQLParserInternalException{
		// Default implementation - creates a parser instance with no custom properties
		SQLQueryParserManager parserManager = SQLQueryParserManagerProvider.getInstance().getParserManager(null, null);
		
		// Parse the SQL string
		SQLQueryParseResult parseResult = parserManager.parseQuery(statement);
		
		return parseResult.getQueryStatement();
	}	
	
	public static void initializeStatementParts(JpaNamedQueryImpl namedQuery){
		QueryStatement queryStatement = null;
		QuerySelect selectQuery = null;
		boolean isBadParse = false;
		int fromIndex = -1;
		int whereIndex = -1;
		int groupByIndex = -1;
		int orderByIndex = -1;
		int havingIndex = -1;
		
		// Try the Parsing, if it fails, assume it is just a select string and dynamically grab the sections
		try {
			// If the parse does not give a select statement, or it throws, the code falls back to
			// the keyword search that follows.
			queryStatement = getParseResult(namedQuery.getQueryValue());
			if(queryStatement instanceof QuerySelectStatement){
				selectQuery = (QuerySelect)(((QuerySelectStatement)queryStatement).getQueryExpr().getQuery());	
			}else{
				isBadParse = true;
			}
		}catch(SQLParserException e){
			isBadParse = true;
		}catch(SQLParserInternalException e1){
			isBadParse = true;
			e1.printStackTrace();
		}
		// The keyword search runs only when the query text is non-null. Otherwise every clause
		// index stays -1.
		if(isBadParse && namedQuery.getQueryValue() != null){
			String queryValue = namedQuery.getQueryValue();
			
			// Each keyword must have a space on both sides, so a keyword at the very start, or one
			// next to a tab or newline, is not found. Only the casings listed are tried, in that
			// order, and the first hit wins.
			fromIndex = queryValue.indexOf(" FROM ");
			if(fromIndex == -1) fromIndex = queryValue.indexOf(" from ");
			if(fromIndex == -1) fromIndex = queryValue.indexOf(" From ");
			whereIndex = queryValue.indexOf(" WHERE ");
			if(whereIndex == -1) whereIndex = queryValue.indexOf(" where ");
			if(whereIndex == -1) whereIndex = queryValue.indexOf(" Where ");
			groupByIndex = queryValue.indexOf(" GROUP BY ");
			if(groupByIndex == -1) groupByIndex = queryValue.indexOf(" group by ");
			if(groupByIndex == -1) groupByIndex = queryValue.indexOf(" Group By ");
			if(groupByIndex == -1) groupByIndex = queryValue.indexOf(" Group by ");
			orderByIndex = queryValue.indexOf(" ORDER BY ");
			if(orderByIndex == -1) orderByIndex = queryValue.indexOf(" order by ");
			if(orderByIndex == -1) orderByIndex = queryValue.indexOf(" Order By ");
			if(orderByIndex == -1) orderByIndex = queryValue.indexOf(" Order by ");
			havingIndex = queryValue.indexOf(" HAVING ");
			if(havingIndex == -1) havingIndex = queryValue.indexOf(" having ");
			if(havingIndex == -1) havingIndex = queryValue.indexOf(" Having ");
			
		}
		

		
		//=============================================================================
		// Gather the select parts of the statement
		//=============================================================================
		EList<?> statement = null;
		String statementString = "";
		int index = 0;
		if(isBadParse){
			String tempSelectStatement = null;
			
			// The select part ends at the earliest clause keyword. For "SELECT u FROM User u WHERE
			// u.id = 1", fromIndex is 8 and whereIndex is 20, so lowIndex is 8 and the select text
			// is "SELECT u".
			int lowIndex = findLowIndex(0, new int[]{fromIndex,whereIndex,groupByIndex,orderByIndex,havingIndex});

			NamedQuerySelectParts selectParts = null;
			if(lowIndex == -1){
				selectParts = new NamedQuerySelectParts(namedQuery.getQueryValue());
			}else{
				selectParts = new NamedQuerySelectParts(namedQuery.getQueryValue().substring(0, lowIndex));
			}
			namedQuery.setSelectParts(selectParts);
			
			// For a bean query the select list is replaced by "*" so the parser can read the rest.
			// Because substring(fromIndex) starts with " FROM ", the retry text is "SELECT * FROM
			// User u WHERE ...". If the retry succeeds, isBadParse becomes false and every later
			// section reads the parse tree instead of slicing the string.
			if(selectParts.getQueryType() == IJpaNamedQuery.NAMED_QUERY_TYPE.BEAN){
				tempSelectStatement = "SELECT *";
				if(fromIndex >= 0){
					tempSelectStatement += namedQuery.getQueryValue().substring(fromIndex);
				}

				try{
					queryStatement = getParseResult(tempSelectStatement);
					isBadParse = false;
					selectQuery = (QuerySelect)(((QuerySelectStatement)queryStatement).getQueryExpr().getQuery());	
				}catch(SQLParserException e1){
					e1.printStackTrace();
				}catch(SQLParserInternalException e1){
					e1.printStackTrace();
				}
			}
		}else{
			// On a good parse the select parts come straight from the parsed select clause and its
			// distinct flag.
			namedQuery.setSelectParts(new NamedQuerySelectParts(selectQuery.getSelectClause(), selectQuery.isDistinct()));
		}
		
		//=============================================================================
		// Gather the From parts of the statement
		//=============================================================================
		if(isBadParse){
			// The from text starts 6 characters after fromIndex, skipping " FROM ", and runs to
			// the next keyword after it. In the example above that is the text from 14 up to 20,
			// which is "User u".
			int lowIndex = findLowIndex(fromIndex, new int[]{whereIndex,groupByIndex,orderByIndex,havingIndex});
			if(fromIndex == -1){
				namedQuery.setFromStatement("");
			}else if(lowIndex == -1){
				namedQuery.setFromStatement(namedQuery.getQueryValue().substring(fromIndex + 6));
			}else{
				namedQuery.setFromStatement(namedQuery.getQueryValue().substring(fromIndex + 6, lowIndex));
			}
		}else{
			// Each from-clause entry is read as a table, and the source snippets of all entries
			// are joined with ", ".
			statement = selectQuery.getFromClause();
			statementString = "";
			index = 0;
			Iterator statementIter = statement.iterator();
			while(statementIter.hasNext()){
				TableInDatabase from = (TableInDatabase)statementIter.next();
				
				if(index == 0){
					statementString = from.getSourceInfo().getSourceSnippet();
				}else{
					statementString += ", " + from.getSourceInfo().getSourceSnippet();
				}
				
				index++;
			}
			namedQuery.setFromStatement(statementString);
		}
		
		//=============================================================================
		// Gather the Filter parts of the statement
		//=============================================================================
		if(isBadParse){
			// selectQuery is cleared so that the filter comes only from the where reparse. With no
			// WHERE, or a failed reparse, no filter is set at all.
			selectQuery = null;
			if(whereIndex >= 0){
				// Everything after " WHERE " is used, including any later GROUP BY or ORDER BY
				// text. The placeholder "table" only gives the parser a complete statement to
				// read.
				String newWhereStatement = "SELECT * FROM table WHERE " + namedQuery.getQueryValue().substring(whereIndex + 7);
				
				try{
					queryStatement = getParseResult(newWhereStatement);
					selectQuery = (QuerySelect)(((QuerySelectStatement)queryStatement).getQueryExpr().getQuery());	
				}catch(SQLParserException e1){
					e1.printStackTrace();
				}catch(SQLParserInternalException e1){
					e1.printStackTrace();
				}
			}
		}
		
		// When the query parsed but has no where clause, a filter with no predicate is still
		// stored.
		if(selectQuery != null){
			QuerySearchCondition whereClause = selectQuery.getWhereClause();
			JpaFilterData filterInfo = new JpaFilterData();
			if(whereClause != null){
				filterInfo.setPredicate(whereClause.getSourceInfo().getSourceSnippet());
			}
			namedQuery.setFilter(filterInfo);
		}
		
		//=============================================================================
		// Gather the GroupBy parts of the statement
		//=============================================================================
		if(!isBadParse){
			// Group-by entries are joined with ", ", giving an empty string when there are none.
			// On a bad parse no group statement is set.
			statement = selectQuery.getGroupByClause();
			statementString = "";
			index = 0;
			Iterator statementIter = statement.iterator();
			while(statementIter.hasNext()){
				GroupingExpression grouping = (GroupingExpression)statementIter.next();
				
				if(index == 0){
					statementString = grouping.getSourceInfo().getSourceSnippet();
				}else{
					statementString += ", " + grouping.getSourceInfo().getSourceSnippet();
				}
				
				index++;
			}
			
			namedQuery.setGroupStatement(statementString);	
		}
		
		//=============================================================================
		// Parse the order by attributes and grab their order, building a JPA
		// placeholder for each of them.
		//=============================================================================
		if(!isBadParse){
			List<JpaOrderedAttributeImpl> orderedAttributes = new ArrayList<JpaOrderedAttributeImpl>();
			
			// The order-by list is read from the statement, not from the inner select, which is
			// why queryStatement is cast here.
			statement = ((QuerySelectStatement)queryStatement).getOrderByClause();
			Iterator statementIter = statement.iterator();
			while(statementIter.hasNext()){
				Object orderBy = statementIter.next();
				int rawVal = 0;
				JpaNamedQueryImpl.NAMED_QUERY_ORDER_TYPE jpaVal = JpaNamedQueryImpl.NAMED_QUERY_ORDER_TYPE.NOT_ORDERED;
				String attributeName = null;
				
				if(orderBy instanceof OrderByValueExpression){
					rawVal = ((OrderByValueExpression)orderBy).getOrderingSpecOption().getValue();
					attributeName = ((OrderByValueExpression)orderBy).getSourceInfo().getSourceSnippet();
				}else if(orderBy instanceof OrderByResultColumn){
					rawVal = ((OrderByResultColumn)orderBy).getOrderingSpecOption().getValue();
					attributeName = ((OrderByResultColumn)orderBy).getResultCol().getSourceInfo().getSourceSnippet();
				}else{
					// Order-by entries of any other type are skipped and get no attribute.
					continue;
				}
				
				// Default Option
				if(rawVal == 0) rawVal = 1;
				
				// Map the parser's ordering to ours
				if(rawVal == 0){
					jpaVal = JpaNamedQueryImpl.NAMED_QUERY_ORDER_TYPE.NOT_ORDERED;
				}else if(rawVal == 1){
					jpaVal = JpaNamedQueryImpl.NAMED_QUERY_ORDER_TYPE.ASCENDING;
				}else if(rawVal == 2){
					jpaVal = JpaNamedQueryImpl.NAMED_QUERY_ORDER_TYPE.DESCENDING;
				}else{
					// Unknown ordering values fall back to ascending
					jpaVal = JpaNamedQueryImpl.NAMED_QUERY_ORDER_TYPE.ASCENDING;
				}
				
				// If the entity is specified (aka  u.firstName) we need to strip it.
				int indexOf = attributeName.indexOf(".");
				if(indexOf >= 0){
					attributeName = attributeName.substring(indexOf+1);
				}
				// If the ordering is specified (aka firstName asc)
				attributeName = attributeName.trim();
				int spaceIndex = attributeName.indexOf(" ");
				if(spaceIndex >= 0){
					attributeName = attributeName.substring(0,spaceIndex);
				}
				
				JpaOrderedAttributeImpl orderedAttribute = new JpaOrderedAttributeImpl(attributeName, jpaVal);
				orderedAttributes.add(orderedAttribute);
			}
			
			namedQuery.setOrderedAttributes(orderedAttributes);
		}
		
		//=============================================================================
		// Gather the Having parts of the statement
		//=============================================================================
		if(isBadParse && havingIndex >= 0){
			// Here fromIndex is also a candidate end. The having text starts 8 characters past
			// havingIndex, skipping " HAVING ". For example, " HAVING count(u) > 1 ORDER BY x"
			// gives "count(u) > 1".
			int lowIndex = findLowIndex(havingIndex, new int[]{fromIndex,whereIndex,groupByIndex,orderByIndex});
			
			if(lowIndex == -1){
				namedQuery.setHavingStatement(namedQuery.getQueryValue().substring(havingIndex + 8));
			}else{
				namedQuery.setHavingStatement(namedQuery.getQueryValue().substring(havingIndex + 8, lowIndex));
			}
		}else if(!isBadParse){
			// On a good parse, the having statement is set only when the parser found a having
			// clause. If it found none, any earlier value is left as it was.
			QuerySearchCondition havingClause = selectQuery.getHavingClause();
			if(havingClause != null){
				namedQuery.setHavingStatement(havingClause.getSourceInfo().getSourceSnippet());
			}
		}
		
		// The flag is stored so that callers can tell parts read from the parse tree apart from
		// parts sliced out of the raw string.
		namedQuery.setBadParse(isBadParse);
		
		return;
	}
}
