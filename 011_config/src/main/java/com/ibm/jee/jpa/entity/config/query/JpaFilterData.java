package com.ibm.jee.jpa.entity.config.query;

import com.ibm.jee.jpa.entity.config.internal.model.JpaEntityImpl;
import com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.dialog.query.SimpleFilterParser;
import com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.dialog.query.filter.JpaConditionData;
import com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.dialog.query.filter.JpaConditionExpressionData;
import com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.dialog.query.filter.JpaRelationalMultiConditionData;
import com.ibm.jee.jpa.entity.config.model.IJpaEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This Class represents the filter data for a JPQL query
 */
public class JpaFilterData extends JpaConditionExpressionData {
	private static final String PAREN_OPEN = "(";
	private static final String PAREN_CLOSE = ")";

	private String fPredicate;
	private List<JpaFilterParameter> fParameters = new ArrayList<JpaFilterParameter>();
	private JpaRelationalMultiConditionData fMultiCondData;
	
    public void addConditionsList(IJpaEntity entity, JpaConditionData conditionData){
		//need to get the one and only Relational Multi Data
		getMultiConditionData().addPredicate((JpaEntityImpl)entity, conditionData, true);
	}

	public void addParameter(final JpaFilterParameter parameter){
		if(fParameters == null){
			fParameters = new ArrayList<JpaFilterParameter>();
		}
		fParameters.add(parameter);
	}

	public void clearParameters(){
		this.fParameters = new ArrayList<JpaFilterParameter>();
	}

    public void editConditionsList(IJpaEntity entity){
		//the conditions are actual objects, but the predicate and
		//parameters need to be rebuilt with new info that may have been added
		updateJPAFilterData(entity);
	}

	/**
	 * this function should never NULL return, if it does
	 * might lead to a serious bug
	 * @return
	 */
	@Override
    public List<JpaConditionData> getConditionsList(){
		return Arrays.asList(getMultiConditionData().getPredicates());
	}

	/**
	 * returns the multi in the conditions list, of creates if one
	 * needs to be
	 * @return
	 */
	public JpaRelationalMultiConditionData getMultiConditionData(){
		if(conditionsList.size() > 0){
			fMultiCondData = (JpaRelationalMultiConditionData)conditionsList.get(0);
		} else {
			if(fMultiCondData == null){
				fMultiCondData = new JpaRelationalMultiConditionData(this);
			}
			conditionsList.add(fMultiCondData);
		}
		return fMultiCondData;
	}

	public List<JpaFilterParameter> getParameters(){
		if(fParameters == null){
			fParameters = new ArrayList<JpaFilterParameter>();
		}
		return fParameters;
	}

	public String getPredicate(){
		if(fPredicate == null){
			return "";
		}
		return fPredicate;
	}

	/** Set the model values for this filter data
	 */
	public void initializeFilters(IJpaEntity entity){
		SimpleFilterParser fp = new SimpleFilterParser(this);
		fp.parseQueries((JpaEntityImpl)entity);
	}

    public void moveConditionsList(IJpaEntity entity, boolean moveUp, JpaConditionData conditionData){
		//need to get the one and only Relational Multi Data
		getMultiConditionData().moveConditionsList((JpaEntityImpl)entity, moveUp, conditionData);
	}

    public void removeConditionsList(IJpaEntity entity, JpaConditionData conditionData){
		//need to get the one and only Relational Multi Data
		getMultiConditionData().removePredicate((JpaEntityImpl)entity, conditionData, true);
	}

	public void setMultiCondData(final JpaRelationalMultiConditionData data){
		fMultiCondData = data;
	}

	public void setPredicate(final String predicate){
		fPredicate = predicate;
	}

	/** Helper to sync up filter metadata (fParameter and fPredicate members)
	 * based on current state of model
	 *
	 * @param entity
	 */
	public void updateJPAFilterData(IJpaEntity entity){
		setPredicate("");
		clearParameters();
		StringBuffer predicate = new StringBuffer();
		getMultiConditionData().updateMetadata((JpaEntityImpl)entity, predicate);

		if(!(predicate.toString() == null || predicate.toString().trim().equalsIgnoreCase(""))){
			String predicateString = predicate.toString().trim();
			//need to check to see if parens () were put on the outside of
			//the predicate.
			if(predicateString.indexOf(PAREN_OPEN) == 0 && predicateString.lastIndexOf(PAREN_CLOSE) == predicateString.length()-1){
				//then, don't add them in
				predicateString = predicateString.substring(1);
				predicateString = predicateString.substring(0, predicateString.length()-1);
			}
			setPredicate(predicateString.trim());
		}
	}
}
