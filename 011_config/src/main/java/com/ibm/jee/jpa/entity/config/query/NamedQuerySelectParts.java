/*
 * Breaks the select clause of a JPQL named query into an ordered list of SelectParamType entries
 * plus a query type, and rebuilds select text from them. The String constructor and
 * setBeanAndParse read the constructor-expression form (a bean class name followed by
 * comma-separated arguments in parentheses) and mark it BEAN. The EList constructor walks columns
 * already parsed by the Data Tools SQL query model and marks the result PARAM or NORMAL.
 * getStringValue and getBeanNameWithParams read the shared parameterTypes, queryType, beanName and
 * isDistinct fields, so the setters change what they emit.
 */
package com.ibm.jee.jpa.entity.config.query;

import com.ibm.jee.jpa.entity.config.model.IJpaNamedQuery.NAMED_QUERY_PARAM_TYPE;
import com.ibm.jee.jpa.entity.config.model.IJpaNamedQuery.NAMED_QUERY_TYPE;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.datatools.modelbase.sql.query.ResultColumn;
import org.eclipse.datatools.modelbase.sql.query.ValueExpressionColumn;
import org.eclipse.datatools.modelbase.sql.query.ValueExpressionFunction;
import org.eclipse.emf.common.util.EList;

/**
 * This class represents the select parts of a JPQL statement
 * In particular, SELECT param1, sum(), avg(), count(), min(), max()
 * distinct new BeanClass(param1, param2)
 */
public class NamedQuerySelectParts {
    private static final String DELIMITERS = ","; //$NON-NLS-1$
    private static final String SUM = "sum"; //$NON-NLS-1$
    private static final String MAX = "max"; //$NON-NLS-1$
    private static final String MIN = "min"; //$NON-NLS-1$
    private static final String COUNT = "count"; //$NON-NLS-1$
    private static final String AVG = "avg"; //$NON-NLS-1$
    private static final String PAREN_OPEN = "("; //$NON-NLS-1$
    private static final String PAREN_CLOSE = ")"; //$NON-NLS-1$
    private static final String EMPTY = ""; //$NON-NLS-1$
    
	/**
	 * isDistinct is assigned only by the EList constructor, so text from the String form renders
	 * without DISTINCT; parameterTypes stays null when the String constructor returns early with
	 * UNKNOWN.
	 */
	private NAMED_QUERY_TYPE queryType;
	private String beanName;
	private boolean isDistinct;
	private List<SelectParamType> parameterTypes;

	/*Parse the parameters in the parens, thats the order those params should go into the Bean*/
	public NamedQuerySelectParts(String selectStatement){
		//the bean class name follows the " new " keyword
		int newIndex = selectStatement.toLowerCase().indexOf(" new "); //$NON-NLS-1$

		// Without " new " (case-insensitive, a space on both sides) the text is not a constructor
		// expression and is left UNKNOWN with no bean name or parameters.
		if(newIndex == -1){
			//we do not have a beanClass
			queryType = NAMED_QUERY_TYPE.UNKNOWN;
			return;
		}

		// Both indexes are of the first parenthesis anywhere in the text, not searched from the "
		// new " position.
		int paramStartIndex = selectStatement.indexOf(PAREN_OPEN);
		int paramEndIndex = selectStatement.indexOf(PAREN_CLOSE);

		if(paramStartIndex == -1){
			//no parameters, for some reason, we have new (BeanClass
			queryType = NAMED_QUERY_TYPE.UNKNOWN;
			return;
		}

		// newIndex points at the space before "new", so +4 lands on the space after it, which the
		// trim drops. For "select new Foo(a,b)", newIndex is 6, the substring runs from 10 to 14
		// and beanName becomes "Foo".
		beanName = selectStatement.substring(newIndex + 4, paramStartIndex);
		beanName = beanName.trim();

		parameterTypes = new ArrayList<SelectParamType>();
		
		String paramString = selectStatement.substring(paramStartIndex+1, paramEndIndex);
		// Tokens are split on commas only and are not trimmed, so "a, b" yields "a" and " b"; each
		// becomes a PARAM entry with no entity or function, in argument order.
		StringTokenizer tokenizer = new StringTokenizer(paramString, DELIMITERS);
		while(tokenizer.hasMoreTokens()){
			parameterTypes.add(new SelectParamType(tokenizer.nextToken(), null, null, NAMED_QUERY_PARAM_TYPE.PARAM));
		}

		queryType = NAMED_QUERY_TYPE.BEAN;
	}
	
	/**
	 * Reads result columns in order: qualified plain columns become PARAM entries, and the five
	 * supported aggregate functions become entries typed by function, keeping the whole source
	 * snippet as functionValue.
	 */
	public NamedQuerySelectParts(final EList<ResultColumn> statement, final boolean isDistinct){
		this.isDistinct = isDistinct;
		parameterTypes = new ArrayList<SelectParamType>();
		// Set once any column's text contains a dot and never reset, so it reflects all columns,
		// not only the last one.
		boolean isParam = false;
		Iterator<ResultColumn> iter = statement.iterator();
		ResultColumn select;
		while(iter.hasNext()){
			select = iter.next();
			String name = select.getSourceInfo().getSourceSnippet();
			if(select.getValueExpr() instanceof ValueExpressionColumn){
				if(name.indexOf('.') >= 0){
					isParam = true;
				}
				ValueExpressionColumn valueExpression = (ValueExpressionColumn)select.getValueExpr();
				// A column with no table expression is not added, although a dot in its text has
				// already set isParam.
				if(valueExpression.getTableExpr() != null){
					parameterTypes.add(new SelectParamType(name, valueExpression.getTableExpr().getSourceInfo().getSourceSnippet(), null, NAMED_QUERY_PARAM_TYPE.PARAM));
				}
			} else if(select.getValueExpr() instanceof ValueExpressionFunction){
				ValueExpressionFunction valueExpression = (ValueExpressionFunction)select.getValueExpr();
				// An argument-less COUNT is stored as "*" and skips the column cast below.
				if(valueExpression.getParameterList().isEmpty() && valueExpression.getName().equalsIgnoreCase(COUNT)){
					//COUNT(*) names no column
					parameterTypes.add(new SelectParamType("*", null, name, NAMED_QUERY_PARAM_TYPE.COUNT)); //$NON-NLS-1$
					continue;
				}
				//need to get the column out of the parens, that is the param name
				ValueExpressionColumn columnExpression = (ValueExpressionColumn)valueExpression.getParameterList().get(0);
				String functionName = valueExpression.getName();
				// Only the first function argument is read; entityName is its qualifier's source
				// text, or null when the argument is unqualified.
				String entityName = columnExpression.getTableExpr() == null ? null : columnExpression.getTableExpr().getSourceInfo().getSourceSnippet();
				// Function names match case-insensitively; any function other than avg, count,
				// min, max or sum adds no entry.
				if(functionName.equalsIgnoreCase(AVG)){
					parameterTypes.add(new SelectParamType(columnExpression.getSourceInfo().getSourceSnippet(), entityName, name, NAMED_QUERY_PARAM_TYPE.AVG));
				} else if (functionName.equalsIgnoreCase(COUNT)){
					parameterTypes.add(new SelectParamType(columnExpression.getSourceInfo().getSourceSnippet(), entityName, name, NAMED_QUERY_PARAM_TYPE.COUNT));
				} else if (functionName.equalsIgnoreCase(MIN)){
					parameterTypes.add(new SelectParamType(columnExpression.getSourceInfo().getSourceSnippet(), entityName, name, NAMED_QUERY_PARAM_TYPE.MIN));
				} else if (functionName.equalsIgnoreCase(MAX)){
					parameterTypes.add(new SelectParamType(columnExpression.getSourceInfo().getSourceSnippet(), entityName, name, NAMED_QUERY_PARAM_TYPE.MAX));
				} else if (functionName.equalsIgnoreCase(SUM)){
					parameterTypes.add(new SelectParamType(columnExpression.getSourceInfo().getSourceSnippet(), entityName, name, NAMED_QUERY_PARAM_TYPE.SUM));
				}
			}
		}

		//if we only have one param and it is a param.attribute then the type is param
		if(parameterTypes.size() == 1 && isParam){
			// A single entry counts as PARAM only if a dotted plain column was seen; a lone
			// "count(e.id)" leaves isParam false, since only plain columns set it, and ends up
			// NORMAL.
			queryType = NAMED_QUERY_TYPE.PARAM;
		} else if(parameterTypes.size() > 1){
			queryType = NAMED_QUERY_TYPE.PARAM;
		}else {
			// Zero entries also land here, giving NORMAL.
			queryType = NAMED_QUERY_TYPE.NORMAL;
		}
	}

	public String getBeanName(){
		return beanName;
	}


	/**
	 * Appends the attribute names in parentheses joined by ", "; the countdown in size keeps a
	 * separator off the last one. Bean "Foo" with attributes "a" and "b" gives "Foo(a, b)"; with
	 * no entries only the bean name is returned.
	 */
	public String getBeanNameWithParams(){
		String beanName = getBeanName();
		if(parameterTypes != null && parameterTypes.size() > 0){
			beanName += PAREN_OPEN;
			int size = parameterTypes.size();
			Iterator<SelectParamType> iter = parameterTypes.iterator();
			SelectParamType paramType;
			while(iter.hasNext()){
				paramType = iter.next();
				beanName += paramType.attributeName;
				if(size > 1){
					beanName += ", "; //$NON-NLS-1$
				}
				size --;
			}
			beanName += PAREN_CLOSE;
		}
		return beanName;
	}

	public List<SelectParamType> getParameterTypes(){
		return parameterTypes;
	}

	public NAMED_QUERY_TYPE getQueryType(){
		return queryType;
	}

	/**
	 * Renders the select list without the SELECT keyword, prefixed by "DISTINCT " when isDistinct
	 * is set.
	 */
	public String getStringValue(){
		String selectStatement = null;

		if(isDistinct){
			selectStatement = "DISTINCT "; //$NON-NLS-1$
		}else {
			selectStatement = EMPTY;
		}
		
		if(queryType == NAMED_QUERY_TYPE.PARAM || queryType == NAMED_QUERY_TYPE.NORMAL){
			int size = parameterTypes.size();
			Iterator<SelectParamType> iter = parameterTypes.iterator();
			SelectParamType parameter;
			while(iter.hasNext()){
				parameter = iter.next();
				// PARAM entries contribute their attribute text, aggregate entries their full
				// function snippet such as "avg(e.salary)", joined by ", " in list order.
				if(parameter.type == NAMED_QUERY_PARAM_TYPE.PARAM){
					selectStatement += parameter.attributeName;
				} else {
					selectStatement += parameter.functionValue;
				}
				if(size > 1){
					selectStatement += ", "; //$NON-NLS-1$
				}
				size --;
			}
		} else if(queryType == NAMED_QUERY_TYPE.BEAN){
			// A BEAN query renders as, for example, "new Foo(a, b)".
			selectStatement += "new " + getBeanNameWithParams(); //$NON-NLS-1$
		} else {
			// Any other type, UNKNOWN included, yields null even when DISTINCT was set.
			selectStatement = null;
		}

		return selectStatement;
	}

	/**
	 * Parses like the String constructor, but the text starts at the bean name, e.g. "Foo(a,b)",
	 * so no " new " is looked for; isDistinct is left unchanged and parameterTypes is replaced.
	 */
	public void setBeanAndParse(String selectStatement){
		int paramStartIndex = selectStatement.indexOf(PAREN_OPEN);
		int paramEndIndex = selectStatement.indexOf(PAREN_CLOSE);
	
		if(paramStartIndex == -1){
			//no parameters, for some reason, we have new (BeanClass
			queryType = NAMED_QUERY_TYPE.UNKNOWN;
			return;
		}
	
		beanName = selectStatement.substring(0, paramStartIndex);
		beanName = beanName.trim();
	
		parameterTypes = new ArrayList<SelectParamType>();
		
		String paramString = selectStatement.substring(paramStartIndex+1, paramEndIndex);
		StringTokenizer tokenizer = new StringTokenizer(paramString, DELIMITERS);
		while(tokenizer.hasMoreTokens()){
			parameterTypes.add(new SelectParamType(tokenizer.nextToken(), null, null, NAMED_QUERY_PARAM_TYPE.PARAM));
		}
	
		queryType = NAMED_QUERY_TYPE.BEAN;
	}
	
	public void setBeanName(String beanName){
		this.beanName = beanName;
	}

	public void setParameterTypes(List<SelectParamType> parameterTypes){
		this.parameterTypes = parameterTypes;
	}

	public void setQueryType(NAMED_QUERY_TYPE queryType){
		this.queryType = queryType;
	}

	/**
	 * One select item: attributeName holds the column or argument text, entityName its qualifier,
	 * functionValue the full aggregate text, and type decides which of these getStringValue
	 * renders.
	 */
	public class SelectParamType {
		public String attributeName;
		public String entityName;
		public String functionValue;
		public NAMED_QUERY_PARAM_TYPE type;

		public SelectParamType(String attributeName, String entityName, String functionValue, NAMED_QUERY_PARAM_TYPE type){
			this.attributeName = attributeName;
			this.entityName = entityName;
			this.functionValue = functionValue;
			this.type = type;
		}
	}

}
