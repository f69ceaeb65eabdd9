package com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.dialog.query.filter;

/**
 * JpaSingleQueryColumn is the base of a single query column.
 */

public class JpaSingleQueryColumn 
{
	public String getColumn()
	{
		return null;
	}
	
	public String getValue()
	{
		return null;
	}
	
	public boolean isColumn()
	{
		return false;
	}
}
