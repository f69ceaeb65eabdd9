/*
 * Keeps an ordered list of conditions that callers insert into, append to and remove from.
 */
package com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.dialog.query.filter;

import java.util.ArrayList;
import java.util.List;

public class JpaConditionExpressionData {
	
	protected List<JpaConditionData> conditionsList;

	public JpaConditionExpressionData(){
		this.conditionsList = new  ArrayList<JpaConditionData>();
		
	}
	
	/**
	 * position must lie between 0 and the current size, or List.add throws
	 * IndexOutOfBoundsException; entries at and after position shift right.
	 */
	public void addConditionsList(int position, JpaConditionData conditionData){
		conditionsList.add(position,conditionData);
	}
	
	public void addConditionsList(JpaConditionData conditionData){
		addConditionsList(conditionsList.size(), conditionData);
	}
	
	public void editConditionsList(){
		
	}
	
	public List<JpaConditionData> getConditionsList() {
		return conditionsList;
	}

	/**
	 * Removes only the first entry equal to the argument, and does nothing if no entry matches.
	 */
	public void removeConditionsList(JpaConditionData conditionData){
		conditionsList.remove(conditionData);
	}
}
