/*
 * One operand of a filter condition: a named parameter (stored with its leading ':'), or a
 * constant written into the query as it stands, with the attribute it is compared to. Rows are
 * told apart by identity, so equals and hashCode stay those of Object.
 */
package com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.dialog.query.filter;

/**
 * A variable or constant value of a query condition
 */
public class JpaQueryVariableValue implements Cloneable
{
	private String columnName;
	private String variableName;
	private String variableValue;

	public String getColumnName()
	{
		return columnName;
	}

	public void setColumnName(String columnName)
	{
		this.columnName = columnName;
	}

	public String getVariableName()
	{
		return variableName;
	}

	public void setVariableName(String variableName)
	{
		this.variableName = variableName;
	}

	public String getVariableValue()
	{
		return variableValue;
	}

	public void setVariableValue(String variableValue)
	{
		this.variableValue = variableValue;
	}

	@Override
	public Object clone()
	{
		JpaQueryVariableValue copy = new JpaQueryVariableValue();
		copy.columnName = columnName;
		copy.variableName = variableName;
		copy.variableValue = variableValue;
		return copy;
	}
}
