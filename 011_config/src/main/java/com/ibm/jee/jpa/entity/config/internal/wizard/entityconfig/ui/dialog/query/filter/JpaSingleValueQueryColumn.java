/*
 * Wraps a JpaQueryVariableValue as a query column. Every method reads through getVariableValue, so
 * setVariableValue must be called before use.
 */
package com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.dialog.query.filter;

/**
 * JpaSingleValueQueryColumn is a query column backed by a query variable value.
 */

public class JpaSingleValueQueryColumn extends JpaSingleQueryColumn
{
	JpaQueryVariableValue queryVariableValue;
	
	@Override
	public String getColumn()
	{
		return getVariableValue().getColumnName();
	}
	
	@Override
	public String getValue()
	{
		// A value takes precedence over a name, and a name over a column name. For example, name
		// "p1" with no value gives "p1", value "5" gives "5", and neither with column "age" gives
		// "age".
		if ((getVariableValue().getVariableName() != null) && (getVariableValue().getVariableValue() == null))
		{
			return getVariableValue().getVariableName();
		}
		else if (getVariableValue().getVariableValue() != null)
		{
			return getVariableValue().getVariableValue();
		}
		else if (getColumn() != null)
		{
			return getColumn();
		}
		
		// This is reached only when the value, name and column are all null, so it returns null.
		return getVariableValue().getVariableValue();
	}	
	
	public JpaQueryVariableValue getVariableValue()
	{
		return queryVariableValue;
	}
	
	@Override
	public boolean isColumn()
	{
		return getVariableValue().getColumnName() != null;
	}	
	
	public void setVariableValue(JpaQueryVariableValue querVariableValue)
	{
		this.queryVariableValue = querVariableValue;
	}
}
