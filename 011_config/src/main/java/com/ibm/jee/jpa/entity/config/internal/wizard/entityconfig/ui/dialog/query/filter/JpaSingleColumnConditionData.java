/*
 * Holds one filter condition as a left query column, an operator and a right query column, and
 * renders them as the text "lhs operator rhs". Choosing an operator list also resets the current
 * operator to that list's first entry. The constructor installs the full list, so a new condition
 * starts with "=".
 */
package com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.dialog.query.filter;

import com.ibm.jee.jpa.entity.config.internal.model.JpaAttributeImpl;
import com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.dialog.query.SelectionTable;
import com.ibm.jee.jpa.entity.config.query.JpaFilterData;

import java.util.List;

public class JpaSingleColumnConditionData extends JpaConditionData
{

	/**
	 * The four static tables partition the operators by form; OPERATOR_LIST holds all fourteen.
	 */
	public static SelectionTable UNARY_OPERATOR_LIST = new SelectionTable( new String[]{"IS NULL", "IS NOT NULL"} );

	public static SelectionTable BETWEEN_OPERATOR_LIST = new SelectionTable( new String[]{"BETWEEN", "NOT BETWEEN"} );

	public static SelectionTable IN_OPERATOR_LIST = new SelectionTable( new String[]{"IN", "NOT IN"} );

	public static SelectionTable OPERATOR_LIST = new SelectionTable( new String[]{"=", "<>", "<", ">", "<=", ">=", "LIKE", "NOT LIKE", "BETWEEN", "NOT BETWEEN", "IN", "NOT IN", "IS NULL", "IS NOT NULL"} );

	protected List<JpaAttributeImpl> columnsList;

	protected SelectionTable operatorList;

	protected String columnName;

	protected String operator;

	protected String variableValueString;

	protected boolean isUnary = false;

	private String fELValuePrefix = "";

	private JpaSingleQueryColumn lhsQueryColumn;
	private JpaSingleQueryColumn rhsQueryColumn;

	public JpaSingleColumnConditionData()
	{
		// This also sets operator to "=", the first entry of OPERATOR_LIST.
		setOperatorList( OPERATOR_LIST );
	}

	public List<JpaAttributeImpl> getColumnList()
	{
		return columnsList;
	}

	public String getColumnName()
	{
		// Reads from the left query column, not from columnName, so setLHSQueryColumn must be
		// called first.
		return getLHSQueryColumn().getColumn();
	}

	/**
	 * Prints a condition for a column. Format : <column name> <operator> <variableName>
	 * 
	 * @return the condition specified in this JpaSingleColumnConditionData
	 */
	@Override
	public String getCondition()
	{
		// Example: a left value "e.age", operator ">" and right value "18" give "e.age > 18". A
		// missing side still leaves its separating space.
		StringBuffer buf = new StringBuffer();

		if (getLHSQueryColumn() != null)
		{
			buf.append(getLHSQueryColumn().getValue());
		}
		buf.append(" ");
		buf.append(getOperator());
		buf.append(" ");

		if (getRHSQueryColumn() != null)
		{
			buf.append(getRHSQueryColumn().getValue());
		}

		return buf.toString();
	}

	public String getELValuePrefix()
	{
		return fELValuePrefix;
	}

	public JpaFilterData getJpaFilterData()
	{
		return null;
	}
	
	public JpaSingleQueryColumn getLHSQueryColumn()
	{
		return lhsQueryColumn;
	}

	public String getOperator()
	{
		return operator;
	}

	public SelectionTable getOperatorList()
	{
		return operatorList;
	}
	public JpaSingleQueryColumn getRHSQueryColumn()
	{
		return rhsQueryColumn;
	}

	public boolean isUnary()
	{
		return isUnary;
	}

	public void setColumnList(List<JpaAttributeImpl> columnList)
	{
		this.columnsList = columnList;
		// An empty list leaves columnName unchanged.
		if (columnList.size() > 0)
		{
			this.columnName = columnList.get(0).getAttributeName();
		}
	}

	public void setELValuePrefix(String elValuePrefix)
	{
		fELValuePrefix = elValuePrefix;
	}
	
	public void setLHSQueryColumn(JpaSingleQueryColumn lhs)
	{
		this.lhsQueryColumn = lhs;
	}

	public void setOperator(String operator)
	{
		this.operator = operator;
	}

	protected void setOperatorList(SelectionTable table)
	{
		this.operatorList = table;

		// A null or empty table keeps the previous operator.
		if (table != null && table.getItemCount() > 0)
		{
			this.operator = table.getValue(0);
		}
	}

	public void setRHSQueryColumn(JpaSingleQueryColumn rhs)
	{
		this.rhsQueryColumn = rhs;
	}
}
