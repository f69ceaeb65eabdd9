/*
 * Renders the two bounds of a between condition as the text "low and high". Each bound is written
 * from the first field that applies: its variable name when it has a name but no value, otherwise
 * its value, otherwise its column name.
 */
package com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.dialog.query.filter;

/**
 * Query column holding a low and a high value, as used by a between
 * condition.
 *
 */
public class JpaBinaryValueQueryColumn extends JpaSingleQueryColumn {

	private JpaQueryVariableValue highVariableValue;
	private JpaQueryVariableValue lowVariableValue;

	public JpaQueryVariableValue getHighValue() {
		return highVariableValue;
	}
	
	public JpaQueryVariableValue getLowValue() {
		return lowVariableValue;
	}
	
	/**
	 * Both bounds must be set before this is called, because neither is null-checked. Example: a
	 * low bound with value 10 and a high bound with variable name maxAge and no value give "10 and
	 * maxAge".
	 */
	@Override
	public String getValue() {
		StringBuilder builder = new StringBuilder();
		if ( getLowValue().getVariableName() != null && getLowValue().getVariableValue() == null ) {
			builder.append(getLowValue().getVariableName());
		} else if ( getLowValue().getVariableValue() != null ) {
			builder.append(getLowValue().getVariableValue());
		} else if ( getLowValue().getColumnName() != null ) {
			builder.append(getLowValue().getColumnName());
		} else {
			builder.append(getLowValue().getVariableValue());
		}
		builder.append(" and ");
		if ( getHighValue().getVariableName() != null && getHighValue().getVariableValue() == null ) {
			builder.append(getHighValue().getVariableName());
		} else if ( getHighValue().getVariableValue() != null ) {
			builder.append(getHighValue().getVariableValue());
		} else if ( getHighValue().getColumnName() != null ) {
			builder.append(getHighValue().getColumnName());
		} else {
			builder.append(getHighValue().getVariableValue());
		}
		return builder.toString();
	}
	
	public void setHighValue(JpaQueryVariableValue qv) {
		highVariableValue = qv;
	}
	
	public void setLowValue(JpaQueryVariableValue qv) {
		lowVariableValue = qv;
	}
}
