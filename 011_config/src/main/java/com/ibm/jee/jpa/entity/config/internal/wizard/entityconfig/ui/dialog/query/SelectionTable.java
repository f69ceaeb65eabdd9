/*
 * A fixed list of choices (such as the operators of a condition) whose labels are also its values.
 */
package com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.dialog.query;

/**
 * Values shown in a combo and looked up by index or by value
 */
public class SelectionTable
{
	private final String[] values;

	public SelectionTable(String[] values)
	{
		this.values = values;
	}

	public String[] getValues()
	{
		return values;
	}

	/**
	 * The value at the index, or null for an index outside the table (such as -1, no selection).
	 */
	public String getValue(int index)
	{
		return index >= 0 && index < values.length ? values[index] : null;
	}

	public int getItemCount()
	{
		return values.length;
	}

	/**
	 * The index of the value, or -1 when the table does not hold it.
	 */
	public int getItemIndexByValue(String value)
	{
		for (int i = 0; i < values.length; i++)
		{
			if (values[i].equals(value))
				return i;
		}
		return -1;
	}
}
