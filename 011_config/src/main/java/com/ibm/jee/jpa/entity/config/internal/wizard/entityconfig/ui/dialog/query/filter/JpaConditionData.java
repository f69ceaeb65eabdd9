/*
 * Abstract base for filter conditions, holding an optional reference to a
 * JpaConditionExpressionData.
 */
package com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.dialog.query.filter;

public abstract class JpaConditionData {

	protected JpaConditionExpressionData conditionExpressionData;
	
	/**
	 * Returns null in this base class; subclasses may override it to supply the condition text.
	 */
	public String getCondition() {
		return null;
	}

	/**
	 * @return the conditionExpressionData
	 */
	public JpaConditionExpressionData getConditionExpressionData() {
		return conditionExpressionData;
	}

	/**
	 * @param conditionExpressionData the conditionExpressionData to set
	 */
	public void setConditionExpressionData(
			JpaConditionExpressionData conditionExpressionData) {
		this.conditionExpressionData = conditionExpressionData;
	}
	
}
