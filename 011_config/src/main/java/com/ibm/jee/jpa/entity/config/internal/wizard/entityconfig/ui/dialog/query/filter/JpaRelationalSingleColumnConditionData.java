/*
 * Turns one comparison in a JPA query filter into editable condition data and back into query
 * text. It is built either from parts by the factory or by parseQuery from a parsed SQL predicate,
 * which reads the predicate's source snippets into a left-hand column, an operator and a single,
 * low/high or multi-valued right-hand side. constructSingleQueryAndOperand later writes those
 * parts back out as filter text and returns the named parameters it met. When the condition sits
 * inside a JpaRelationalMultiConditionData group, getCondition, getOperand and setOperand walk up
 * the parent chain, so the group's brackets and joining operand are carried by its first and last
 * members.
 */
package com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.dialog.query.filter;

import com.ibm.jee.jpa.entity.config.internal.model.JpaAttributeImpl;
import com.ibm.jee.jpa.entity.config.internal.model.JpaEntityImpl;
import com.ibm.jee.jpa.entity.config.internal.model.JpaNamedQueryImpl;
import com.ibm.jee.jpa.entity.config.query.JpaFilterData;
import com.ibm.jee.jpa.entity.config.query.JpaFilterParameter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.datatools.modelbase.sql.query.Predicate;
import org.eclipse.datatools.modelbase.sql.query.PredicateBasic;
import org.eclipse.datatools.modelbase.sql.query.PredicateBetween;
import org.eclipse.datatools.modelbase.sql.query.PredicateExists;
import org.eclipse.datatools.modelbase.sql.query.PredicateIn;
import org.eclipse.datatools.modelbase.sql.query.PredicateInValueList;
import org.eclipse.datatools.modelbase.sql.query.PredicateInValueRowSelect;
import org.eclipse.datatools.modelbase.sql.query.PredicateInValueSelect;
import org.eclipse.datatools.modelbase.sql.query.PredicateIsNull;
import org.eclipse.datatools.modelbase.sql.query.PredicateLike;
import org.eclipse.datatools.modelbase.sql.query.QueryValueExpression;
import org.eclipse.emf.common.util.ECollections;
import org.eclipse.emf.common.util.EList;

public class JpaRelationalSingleColumnConditionData extends JpaSingleColumnConditionData {
    /**
     * Operator texts that parseQuery stores for the non-basic predicate kinds;
     * constructSingleQueryAndOperand writes the stored operator back verbatim between the two
     * sides.
     */
    private static final String EXISTS           = "EXISTS"; //$NON-NLS-1$
    
    private static final String IS_NULL          = "IS NULL"; //$NON-NLS-1$
    private static final String IS_NOT_NULL      = "IS NOT NULL"; //$NON-NLS-1$
    private static final String IN               = "IN"; //$NON-NLS-1$
    private static final String NOT_IN           = "NOT IN"; //$NON-NLS-1$
    private static final String BETWEEN          = "BETWEEN"; //$NON-NLS-1$
    private static final String NOT_BETWEEN      = "NOT BETWEEN"; //$NON-NLS-1$
    private static final String LIKE             = "LIKE"; //$NON-NLS-1$
    private static final String NOT_LIKE         = "NOT LIKE"; //$NON-NLS-1$

    /**
     * Filter metadata this condition belongs to; setOperand asks it to refresh when the operand
     * changes and metadata updates are requested.
     */
    private final JpaFilterData fJpaFilterData;
    /**
     * Enclosing group, or null for a top-level condition; getCondition, getOperand and setOperand
     * only walk the parent chain while this is set.
     */
    private JpaRelationalMultiConditionData fMultiCondData;

    /**
     * Operand joining this condition to the next one, AND until set; getOperand may return a
     * group's operand instead when this is the group's last member.
     */
    private JpaNamedQueryImpl.FILTER_OPERAND    operand = JpaNamedQueryImpl.FILTER_OPERAND.AND;
    /**
     * @param simpleFilterData
     * @param attributesList
     */
    public JpaRelationalSingleColumnConditionData (JpaFilterData simpleFilterData, List<JpaAttributeImpl> attributesList) {
        fJpaFilterData = simpleFilterData;
        // The entity's attributes become the selectable column list held by the superclass.
        setColumnList(attributesList);
    }

    /**
     * 
     * @param jpaFilterData
     * @param attributeList
     * @param attributeName
     * @param operatorValue
     * @param varName
     * @param variableValue
     * @param elValuePrefix
     * @return JpaRelationalSingleColumnConditionData
     */
    public static JpaRelationalSingleColumnConditionData createRelationalSingleColumnConditionData(JpaFilterData jpaFilterData, 
            List<JpaAttributeImpl> attributeList, 
            String attributeName, 
            String operatorValue,
            String varName,
            String variableValue,
            String elValuePrefix) {
        // Factory for a condition built from dialog values; every null argument leaves the
        // matching part unset rather than failing.
        JpaRelationalSingleColumnConditionData conditionData = new JpaRelationalSingleColumnConditionData(jpaFilterData, attributeList);
        conditionData.setELValuePrefix(elValuePrefix);
        JpaSingleValueQueryColumn svqc = new JpaSingleValueQueryColumn();
        svqc.setVariableValue(new JpaQueryVariableValue());
        // Without an explicit attribute the first attribute of the list is chosen; with an empty
        // list the left column keeps no name at all.
        if (attributeName != null) {
            svqc.getVariableValue().setColumnName(attributeName);
        } else if (!attributeList.isEmpty()) {
            svqc.getVariableValue().setColumnName(attributeList.get(0).getAttributeName());
        }
        conditionData.setLHSQueryColumn(svqc);

        // A null operator leaves whatever operator the superclass starts with.
        if (operatorValue != null) {
            conditionData.setOperator(operatorValue);
        }

        // The right side always gets a single variable value, even when neither a name nor a value
        // is given, so later code can read it without a null check.
        JpaSingleValueQueryColumn svqc1 = new JpaSingleValueQueryColumn();
        svqc1.setVariableValue(new JpaQueryVariableValue());
        if (varName != null) {
            svqc1.getVariableValue().setVariableName(varName);
        }
        if (variableValue != null) {
            svqc1.getVariableValue().setVariableValue(variableValue);
        }
        
        conditionData.setRHSQueryColumn(svqc1);
        return conditionData;
    }

    /**
     * 
     * @param qOperator
     * @return the operator
     */
    static String getOperator(int qOperator) {
        // Maps a comparison code to its SQL text: 0 gives "=", 1 "<>", 2 "<", 3 ">", 4 "<=", 5
        // ">="; any other code gives an empty string, so the operator is written as blank.
        String opString = "";
        switch(qOperator) {
            case 0:
                opString = "=";
                break;
            case 1:
                opString = "<>";
                break;
            case 2:
                opString = "<";
                break;
            case 3:
                opString = ">";
                break;
            case 4:
                opString = "<=";
                break;
            case 5:
                opString = ">=";
                break;
            default:
                opString = "";
        }
        return opString;
    }

    /**
     * 
     * @param predicate
     * @param entity
     * @param filterInfo
     * @param parameters
     * @param filterVal
     * @param currentOperator
     * @return the parsed condition data
     */
    public static JpaRelationalSingleColumnConditionData parseQuery(Predicate predicate, JpaEntityImpl entity, JpaFilterData filterInfo, List<JpaFilterParameter> parameters, 
            StringBuffer filterVal, int currentOperator) {
        //NOTE: filterValue is passed in as StringBuffer used as an output parameter as well; value could be modified by the method.
        int filterIndex = Integer.parseInt(filterVal.toString());        
        // Each right-hand value that starts with ':' takes the next slot of parameters at
        // filterIndex; for example filterVal "2" with BETWEEN :lo AND :hi reads parameters 2 and 3
        // and leaves "4" for the next predicate.
        JpaRelationalSingleColumnConditionData conditionData = new JpaRelationalSingleColumnConditionData(filterInfo, entity.getAttributeImpls());

        String leftColumnName = "";
        if (predicate instanceof PredicateBasic) {
            PredicateBasic basic = (PredicateBasic) predicate;
            leftColumnName = basic.getLeftValueExpr().getSourceInfo().getSourceSnippet();
            // Only the part after the first dot is kept, so "e.salary" becomes "salary" and
            // "a.b.c" becomes "b.c".
            if (leftColumnName.indexOf('.') >= 0) {
                leftColumnName = leftColumnName.substring(leftColumnName.indexOf('.') + 1);
            }
            String rightValue = basic.getRightValueExpr().getSourceInfo().getSourceSnippet();
            
            JpaSingleValueQueryColumn svqc = new JpaSingleValueQueryColumn();

            // A leading ':' marks a named parameter; anything else is kept as a literal value with
            // no column name.
            if (rightValue.charAt(0) == ':') {
                JpaQueryVariableValue qvv = new JpaQueryVariableValue();
                qvv.setColumnName(leftColumnName);
                svqc.setVariableValue(qvv);
                // With a matching stored parameter its name and value are used; otherwise only the
                // raw snippet, such as ":minSal", becomes the variable name and the value stays
                // null.
                if (parameters != null && parameters.size() > filterIndex) {
                    JpaFilterParameter param = parameters.get(filterIndex);
                    qvv.setVariableName(param.getParameterName());
                    qvv.setVariableValue(param.getParameterValue());
                } else {
                    qvv.setVariableName(rightValue);
                }
                // The index moves on even when no stored parameter was found, keeping later
                // placeholders aligned with their position in the query.
                ++filterIndex;
            } else {
                // Literal right sides carry only a value, so constructSingleFilterArg later
                // appends them unchanged.
                JpaQueryVariableValue qvv = new JpaQueryVariableValue();
                svqc.setVariableValue(qvv);
                qvv.setVariableValue(rightValue);
            }
            conditionData.setRHSQueryColumn(svqc);
            // The comparison code is turned into text by getOperator; an unknown code yields an
            // empty operator.
            conditionData.setOperator(getOperator(basic.getComparisonOperator().getValue()));
        } else if (predicate instanceof PredicateLike) {
            PredicateLike like = (PredicateLike) predicate;
            leftColumnName = like.getMatchingValueExpr().getSourceInfo().getSourceSnippet();
            if (leftColumnName.indexOf('.') >= 0) {
                leftColumnName = leftColumnName.substring(leftColumnName.indexOf('.') + 1);
            }
            String rightValue = like.getPatternValueExpr().getSourceInfo().getSourceSnippet();
            
            JpaSingleValueQueryColumn svqc = new JpaSingleValueQueryColumn();

            if (rightValue.charAt(0) == ':') {
                JpaQueryVariableValue qvv = new JpaQueryVariableValue();
                qvv.setColumnName(leftColumnName);
                svqc.setVariableValue(qvv);
                if (parameters != null && parameters.size() > filterIndex) {
                    JpaFilterParameter param = parameters.get(filterIndex);
                    qvv.setVariableName(param.getParameterName());
                    qvv.setVariableValue(param.getParameterValue());
                } else {
                    qvv.setVariableName(rightValue);
                }
                ++filterIndex;
            } else {
                JpaQueryVariableValue qvv = new JpaQueryVariableValue();
                svqc.setVariableValue(qvv);
                qvv.setVariableValue(rightValue);
            }
            conditionData.setRHSQueryColumn(svqc);
            // The NOT form is taken from the predicate's flag rather than from the snippet text.
            if (like.isNotLike()) {
                conditionData.setOperator(NOT_LIKE);
            } else {
                conditionData.setOperator(LIKE);
            }
        } else if (predicate instanceof PredicateBetween) {
            PredicateBetween between = (PredicateBetween) predicate;
            leftColumnName = between.getLeftValueExpr().getSourceInfo().getSourceSnippet();
            if (leftColumnName.indexOf('.') >= 0) {
                leftColumnName = leftColumnName.substring(leftColumnName.indexOf('.') + 1);
            }
            String rightValue1 = between.getRightValueExpr1().getSourceInfo().getSourceSnippet();
            String rightValue2 = between.getRightValueExpr2().getSourceInfo().getSourceSnippet();
            
            // BETWEEN keeps two right-hand values; low is read before high, so the low placeholder
            // takes the earlier parameter slot.
            JpaBinaryValueQueryColumn bvqc = new JpaBinaryValueQueryColumn();

            // Same placeholder rule as the single-value case, applied to the lower bound.
            if (rightValue1.charAt(0) == ':') {
                JpaQueryVariableValue qvv = new JpaQueryVariableValue();
                qvv.setColumnName(leftColumnName);
                bvqc.setLowValue(qvv);
                if (parameters != null && parameters.size() > filterIndex) {
                    JpaFilterParameter param = parameters.get(filterIndex);
                    qvv.setVariableName(param.getParameterName());
                    qvv.setVariableValue(param.getParameterValue());
                } else {
                    qvv.setVariableName(rightValue1);
                }
                ++filterIndex;
            } else {
                JpaQueryVariableValue qvv = new JpaQueryVariableValue();
                bvqc.setLowValue(qvv);
                qvv.setVariableValue(rightValue1);
            }
            
            // Same rule for the upper bound, using the index already advanced by the lower bound.
            if (rightValue2.charAt(0) == ':') {
                JpaQueryVariableValue qvv = new JpaQueryVariableValue();
                qvv.setColumnName(leftColumnName);
                bvqc.setHighValue(qvv);
                if (parameters != null && parameters.size() > filterIndex) {
                    JpaFilterParameter param = parameters.get(filterIndex);
                    qvv.setVariableName(param.getParameterName());
                    qvv.setVariableValue(param.getParameterValue());
                } else {
                    qvv.setVariableName(rightValue2);
                }
                ++filterIndex;
            } else {
                JpaQueryVariableValue qvv = new JpaQueryVariableValue();
                bvqc.setHighValue(qvv);
                qvv.setVariableValue(rightValue2);
            }
            conditionData.setRHSQueryColumn(bvqc);
            if (between.isNotBetween()) {
                conditionData.setOperator(NOT_BETWEEN);
            } else {
                conditionData.setOperator(BETWEEN);
            }
        } else if (predicate instanceof PredicateIn) {
            PredicateIn in = (PredicateIn) predicate;
            // Starts empty so the value loop below runs zero times for IN forms that supply no
            // value list.
            EList<?> rightValues = ECollections.emptyEList();
            if (in instanceof PredicateInValueList) {
                PredicateInValueList valueList = (PredicateInValueList) in;
                leftColumnName = valueList.getValueExpr().getSourceInfo().getSourceSnippet();
                if (leftColumnName.indexOf('.') >= 0) {
                    leftColumnName = leftColumnName.substring(leftColumnName.indexOf('.') + 1);
                }
                rightValues = valueList.getValueExprList();
            } else if (in instanceof PredicateInValueRowSelect) {
                PredicateInValueRowSelect rowSelect = (PredicateInValueRowSelect) in;
                // For a row select the left name comes from the whole predicate's snippet, with
                // the same text after the first dot kept.
                leftColumnName = rowSelect.getSourceInfo().getSourceSnippet();
                if (leftColumnName.indexOf('.') >= 0) {
                    leftColumnName = leftColumnName.substring(leftColumnName.indexOf('.') + 1);
                }
                rightValues = rowSelect.getValueExprList();
            } else if (in instanceof PredicateInValueSelect) {
                // A subquery IN leaves rightValues empty, so the right side becomes a multi-value
                // column with no values.
                PredicateInValueSelect valueSelect = (PredicateInValueSelect) in;
                leftColumnName = valueSelect.getValueExpr().getSourceInfo().getSourceSnippet();
                if (leftColumnName.indexOf('.') >= 0) {
                    leftColumnName = leftColumnName.substring(leftColumnName.indexOf('.') + 1);
                }
            }
            
            JpaMultiValueQueryColumn mvqc = new JpaMultiValueQueryColumn();
            // Every list element becomes one entry of the multi-value column, in list order, each
            // placeholder taking the next parameter slot.
            Iterator<?> iter = rightValues.iterator();
            while (iter.hasNext()) {
                QueryValueExpression nextValue = (QueryValueExpression) iter.next();
                if (nextValue.getSourceInfo().getSourceSnippet().charAt(0) == ':') {
                    JpaQueryVariableValue qvv = new JpaQueryVariableValue();
                    qvv.setColumnName(leftColumnName);
                    mvqc.getMultiValues().add(qvv);
                    if (parameters != null && parameters.size() > filterIndex) {
                        JpaFilterParameter param = parameters.get(filterIndex);
                        qvv.setVariableName(param.getParameterName());
                        qvv.setVariableValue(param.getParameterValue());
                    } else {
                        qvv.setVariableName(nextValue.getSourceInfo().getSourceSnippet());
                    }
                    ++filterIndex;
                } else {
                    JpaQueryVariableValue qvv = new JpaQueryVariableValue();
                    mvqc.getMultiValues().add(qvv);
                    qvv.setVariableValue(nextValue.getSourceInfo().getSourceSnippet());
                }
            }
            conditionData.setRHSQueryColumn(mvqc);
            if (in.isNotIn()) {
                conditionData.setOperator(NOT_IN);
            } else {
                conditionData.setOperator(IN);
            }
        } else if (predicate instanceof PredicateIsNull) {
            // IS NULL and IS NOT NULL set no right-hand column; only the left column and operator
            // are stored.
            PredicateIsNull isNull = (PredicateIsNull) predicate;
            leftColumnName = isNull.getValueExpr().getSourceInfo().getSourceSnippet();
            if (leftColumnName.indexOf('.') >= 0) {
                leftColumnName = leftColumnName.substring(leftColumnName.indexOf('.') + 1);
            }
            if (isNull.isNotNull()) {
                conditionData.setOperator(IS_NOT_NULL);
            } else {
                conditionData.setOperator(IS_NULL);
            }
        } else if (predicate instanceof PredicateExists) {
            PredicateExists exists = (PredicateExists) predicate;
            leftColumnName = exists.getValueExprCaseSearchContent().getSourceInfo().getSourceSnippet();
            if (leftColumnName.indexOf('.') >= 0) {
                leftColumnName = leftColumnName.substring(leftColumnName.indexOf('.') + 1);
            }
            // The right side is the expression's SQL text; unlike the other branches this one does
            // not advance filterIndex and gives the variable no column name.
            String rightValue = exists.getValueExprCaseSearchContent().getSQL();
            
            JpaSingleValueQueryColumn svqc = new JpaSingleValueQueryColumn();

            if (rightValue.charAt(0) == ':') {
                JpaQueryVariableValue qvv = new JpaQueryVariableValue();
                svqc.setVariableValue(qvv);
                if (parameters != null && parameters.size() > filterIndex) {
                    JpaFilterParameter param = parameters.get(filterIndex);
                    qvv.setVariableName(param.getParameterName());
                    qvv.setVariableValue(param.getParameterValue());
                } else {
                    qvv.setVariableName(rightValue);
                }
            } else {
                JpaQueryVariableValue qvv = new JpaQueryVariableValue();
                svqc.setVariableValue(qvv);
                qvv.setVariableValue(rightValue);
            }
            conditionData.setRHSQueryColumn(svqc);
            conditionData.setOperator(EXISTS);
        }
        
        // The left column is built after the branches so every predicate kind shares it; for an
        // unhandled predicate type it has an empty name and no operator or right side is set.
        JpaSingleValueQueryColumn svqc = new JpaSingleValueQueryColumn();
        svqc.setVariableValue(new JpaQueryVariableValue());
        svqc.getVariableValue().setColumnName(leftColumnName);
        conditionData.setLHSQueryColumn(svqc);
        
        // Operator code 1 means OR and any other value AND; metadata is not refreshed here because
        // the filter data is still being read.
        conditionData.setOperand(entity, (currentOperator == 1) ? JpaNamedQueryImpl.FILTER_OPERAND.OR : JpaNamedQueryImpl.FILTER_OPERAND.AND, false);
        // The buffer's content is replaced by the advanced index so the caller can pass it to the
        // next predicate.
        filterVal.delete(0, filterVal.toString().length());
        filterVal.append(filterIndex);
        return conditionData;
    }

    /**
     * Helper method to construct named query args
     * @param entity
     * @param singleFilter
     * @param queryColumn
     * @param list 
     */
    private void constructFilterArg(JpaEntityImpl entity, StringBuffer singleFilter, JpaSingleQueryColumn queryColumn, List<JpaFilterParameter> list) {
        // Writes one side of the condition into singleFilter, adding each named parameter it meets
        // to list in the order written.
        if (queryColumn instanceof JpaSingleValueQueryColumn) {
            JpaSingleValueQueryColumn singleValueQueryColumn = (JpaSingleValueQueryColumn) queryColumn;
            constructSingleFilterArg(entity, singleFilter,
                    list, singleValueQueryColumn.getVariableValue());
        } else if (queryColumn instanceof JpaBinaryValueQueryColumn) {
            JpaBinaryValueQueryColumn binaryValueQueryColumn = (JpaBinaryValueQueryColumn) queryColumn;
            constructSingleFilterArg(entity, singleFilter,
                    list, binaryValueQueryColumn.getLowValue());
            // Produces the "low AND high" form that follows a BETWEEN operator.
            singleFilter.append(" AND ");
            constructSingleFilterArg(entity, singleFilter,
                    list, binaryValueQueryColumn.getHighValue());
        } else if (queryColumn instanceof JpaMultiValueQueryColumn) {
            JpaMultiValueQueryColumn multiValueQueryColumn = (JpaMultiValueQueryColumn) queryColumn;
            // Produces "( a, b ) " with commas only between values; an empty multi-value column
            // gives "( ) ".
            singleFilter.append("( ");
            for (Iterator<JpaQueryVariableValue> iter = multiValueQueryColumn
                    .getMultiValues().iterator(); iter.hasNext();) {
                JpaQueryVariableValue multiValue = iter.next();
                constructSingleFilterArg(entity, singleFilter, list, multiValue);
                if (iter.hasNext()) {
                    singleFilter.append(", ");
                }
            }
            singleFilter.append(") ");
        }
        if (!isUnary()) {
        }
    }
    
    /**
     * 
     * @param entity
     * @param singleFilter
     * @param list
     * @param variableValue
     */
    private void constructSingleFilterArg(JpaEntityImpl entity, StringBuffer singleFilter, List<JpaFilterParameter> list, JpaQueryVariableValue variableValue) {
        // A variable name wins over a column name, so a parsed placeholder is written as ":name"
        // even though it also records its column.
        if (variableValue.getVariableName() != null) {
          String filterStr = ""; //$NON-NLS-1$
          singleFilter.append(variableValue.getVariableName());
          // The parameter name drops the first character of the variable name, so ":minSal" is
          // stored as "minSal", together with the column it filters.
          JpaFilterParameter filterArg = new JpaFilterParameter(
                  variableValue.getVariableName().substring(1), "",
                  variableValue.getColumnName());
          list.add(filterArg);
          // A missing value becomes an empty string; a present value is wrapped in single quotes,
          // so 1000 is stored as "'1000'".
          if (variableValue.getVariableValue() == null) {
              setFilterValue(filterArg, filterStr);
          } else {
              setFilterValue(filterArg, "'" + variableValue.getVariableValue()
                      + "'");
          }
        } else if (variableValue.getColumnName() != null) {
          // Columns are qualified with the lower-cased first letter of the entity's short name, so
          // Employee and salary give "e.salary".
          String entityName = entity.getShortName();
          String first = entityName.substring(0, 1); 
          first = first.toLowerCase();
          singleFilter.append(first + "." + variableValue.getColumnName()); //$NON-NLS-1$
        } else {
          // Neither name nor column: the literal value is appended as is, which writes "null" when
          // it is also missing.
          String variableValue2 = variableValue.getVariableValue();
          singleFilter.append(variableValue2);
        }
    }
    
    /**
     *
     * @param entity
     * @param filter
     * @param insertOperand
     * @return filter arg
     */
    public JpaFilterParameter[] constructSingleQueryAndOperand(JpaEntityImpl entity, StringBuffer filter, boolean insertOperand) {
      // Builds " LHS op RHS" plus " AND" or " OR" when requested, then a trailing space; for
      // example " e.salary > :minSal AND " for an Employee salary condition.
      StringBuffer singleFilter = new StringBuffer();
      List<JpaFilterParameter> list = new ArrayList<JpaFilterParameter>();
      singleFilter.append(" "); //$NON-NLS-1$
      constructFilterArg(entity, singleFilter,
              getLHSQueryColumn(), list);
      singleFilter.append(" "); //$NON-NLS-1$
      singleFilter.append(getOperator() + " "); //$NON-NLS-1$
      constructFilterArg(entity, singleFilter,
              getRHSQueryColumn(), list);
      // The operand is taken from getOperand, so the last member of a group writes the group's
      // operand rather than its own.
      if (insertOperand) {
          String operand = (getOperand() == JpaNamedQueryImpl.FILTER_OPERAND.AND) ? "AND" : "OR"; //$NON-NLS-1$ //$NON-NLS-2$
          singleFilter.append(" " + operand); //$NON-NLS-1$
      }
      singleFilter.append(" "); //$NON-NLS-1$
      filter.append(singleFilter);
      // Returns the parameters of both sides in the order they appear in the text, left side
      // first.
      return list.toArray(new JpaFilterParameter[list.size()]);
    }

    /* (non-Javadoc)
     * @see com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.dialog.query.filter.JpaSingleColumnConditionData#getCondition()
     */
    @Override
    public String getCondition() {
        // Adds one "(" for each enclosing group that this condition, or the group just below,
        // opens as its first member, and one ")" for each it closes as its last member.
        StringBuffer buf = new StringBuffer();
        Object child = this;
        JpaRelationalMultiConditionData searchConditionData = getMultiConditionData();
        // Stops at the first level where the child is not first, since only the first member opens
        // an outer group; a first member two groups deep gives "((".
        while (searchConditionData != null && searchConditionData.predicatesList.indexOf(child) == 0) {
            buf.append("("); //$NON-NLS-1$
            child = searchConditionData;
            searchConditionData = searchConditionData.getMultiCondData();
        }

        // The superclass supplies the condition text between the brackets.
        buf.append(super.getCondition());

        child = this;
        searchConditionData = getMultiConditionData();
        // Same walk for closing brackets, so a condition that both opens and closes its group (a
        // sole member) is wrapped as "(...)".
        while (searchConditionData != null && searchConditionData.predicatesList.indexOf(child) == searchConditionData.predicatesList.size() - 1) {
            buf.append(")"); //$NON-NLS-1$
            child = searchConditionData;
            searchConditionData = searchConditionData.getMultiCondData();
        }
        return buf.toString();
    }

    /**
     * @return the filter data
     */
    @Override
    public JpaFilterData getJpaFilterData() {
        return fJpaFilterData;
    }

    /**
     * @return the multi condition data
     */
    public JpaRelationalMultiConditionData getMultiConditionData() {
        return fMultiCondData;
    }

    /**
     * @return the operand
     */
    public JpaNamedQueryImpl.FILTER_OPERAND getOperand() {
        // Walks up while each child is the last member of its parent, ending with the operand of
        // the outermost group reached; a condition that is not last returns its own operand.
        JpaRelationalMultiConditionData searchConditionData = getMultiConditionData();
        JpaNamedQueryImpl.FILTER_OPERAND operand = this.operand;
        Object child = this;
        // The last member of a group stands for the join between that group and what follows it,
        // which is why the group's operand is used.
        while (searchConditionData != null && searchConditionData.predicatesList.indexOf(child) == searchConditionData.predicatesList.size() - 1) {
            operand = searchConditionData.getOperand();
            child = searchConditionData;
            searchConditionData = searchConditionData.getMultiCondData();
        }
        return operand;
    }

    /**
     * Set the filter value
     * @param filterArg
     * @param filterValue
     */
    private void setFilterValue(JpaFilterParameter filterArg, String filterValue) {
        filterArg.setParameterValue(filterValue);
    }

    /**
     * @param data
     */
    public void setMultiCondData(JpaRelationalMultiConditionData data) {
        // Must be set for the bracket and operand walks to see this condition's group; without it
        // the condition acts as top level.
        fMultiCondData = data;
    }

    /**
     * @param entity
     * @param code
     */
    public void setOperand(JpaEntityImpl entity, JpaNamedQueryImpl.FILTER_OPERAND code) {
        // Pushes the new operand into each enclosing group this condition closes as last member,
        // mirroring the walk in getOperand, then stores it locally.
        JpaRelationalMultiConditionData searchConditionData = getMultiConditionData();
        JpaNamedQueryImpl.FILTER_OPERAND operand = code;
        Object child = this;
        while (searchConditionData != null && searchConditionData.predicatesList.indexOf(child) == searchConditionData.predicatesList.size() - 1) {
            searchConditionData.setOperand(operand);
            child = searchConditionData;
            searchConditionData = searchConditionData.getMultiCondData();
        }
        // The group operands are written before the local one; the local call refreshes metadata
        // only if this condition's own operand actually changes.
        setOperand(entity, code, true);
    }

    /**
     * @param entity
     * @param code
     * @param updateMetadata
     */
    public void setOperand(JpaEntityImpl entity, JpaNamedQueryImpl.FILTER_OPERAND code, boolean updateMetadata) {
        // Setting the same operand again returns early, so no metadata refresh happens.
        if (this.operand == code) {
            return;
        }
        this.operand = code;
        // parseQuery passes false so that reading a query does not update the filter data it is
        // being read into.
        if (updateMetadata) {
            getJpaFilterData().updateJPAFilterData(entity);
        }
    }
}
