/*
 * Renders all values of a multi-value column as one comma-separated string.
 */
package com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.dialog.query.filter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JpaMultiValueQueryColumn extends JpaSingleQueryColumn {

	/**
	 * Created once in the constructor; callers change the values through the list returned by
	 * getMultiValues.
	 */
	private final List<JpaQueryVariableValue> fMultiValues;

	public JpaMultiValueQueryColumn(){
		fMultiValues = new ArrayList<JpaQueryVariableValue>();
	}

	public List<JpaQueryVariableValue> getMultiValues() {
		return fMultiValues;
	}
	
	/**
	 * Each value is written from its variable name when it has a name but no value, otherwise its
	 * value, otherwise its column name. Commas go only between entries, with no spaces. Example:
	 * values 1 and 2 followed by a column b give "1,2,b", and an empty list gives an empty string.
	 */
	@Override
	public String getValue() {
		StringBuilder builder = new StringBuilder();
		Iterator<JpaQueryVariableValue> iter = getMultiValues().iterator();
		while(iter.hasNext()){
			JpaQueryVariableValue val = iter.next();
			if ( val.getVariableName() != null && val.getVariableValue() == null ) {
				builder.append(val.getVariableName());
			} else if ( val.getVariableValue() != null ) {
				builder.append(val.getVariableValue());	
			} else if ( val.getColumnName() != null ) {
				builder.append(val.getColumnName());
			} else { 
				builder.append(val.getVariableValue());
			}
			if ( iter.hasNext() ) {
				builder.append(",");
			}
		}
		return builder.toString();
	}
}
