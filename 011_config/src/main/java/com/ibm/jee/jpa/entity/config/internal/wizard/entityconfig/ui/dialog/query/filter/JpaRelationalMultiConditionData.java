/*
 * Forms a tree of filter conditions. Each group holds an ordered list of leaves (single column
 * conditions) and sub-groups, plus an AND/OR operand, and every child keeps a back-reference to
 * the group that holds it. addPredicate builds the tree and sets those back-references.
 * moveConditionsList and removePredicate edit the tree through the back-references, then prune it
 * with updateSelf and ask the shared JpaFilterData to refresh. updateMetadata walks the tree in
 * order to write the parenthesised filter text and collect its parameters.
 */
package com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.dialog.query.filter;

import com.ibm.jee.jpa.entity.config.internal.model.JpaAttributeImpl;
import com.ibm.jee.jpa.entity.config.internal.model.JpaEntityImpl;
import com.ibm.jee.jpa.entity.config.internal.model.JpaNamedQueryImpl;
import com.ibm.jee.jpa.entity.config.query.JpaFilterData;
import com.ibm.jee.jpa.entity.config.query.JpaFilterParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Group of filter conditions, single column conditions or nested groups,
 * joined by one operand.
 *
 */
public class JpaRelationalMultiConditionData extends JpaConditionData {
	
	/**
	 * The group that holds this one, or null for a root group; updateMetadata uses it to decide
	 * whether a trailing operand is written.
	 */
	private JpaRelationalMultiConditionData fMultiCondData;
	/**
	 * Holds only single column and multi condition objects, because addPredicate and updateSelf
	 * cast every entry to one of those two types.
	 */
	List<Object> predicatesList;
	private JpaFilterData jpaFilterInfo;
	private JpaNamedQueryImpl.FILTER_OPERAND operand;
	
	public JpaRelationalMultiConditionData( JpaFilterData jpaFilterInfo ) {
		predicatesList = new ArrayList<Object>();
		operand = JpaNamedQueryImpl.FILTER_OPERAND.AND;
		this.jpaFilterInfo = jpaFilterInfo;
	}
	
	/**
	 * Searches the attributes in order for an exact, case-sensitive name match and returns the
	 * first one found, or null when the entity has no such attribute.
	 */
	public static JpaAttributeImpl getAttribute(JpaEntityImpl entity, String attributeName) {
		List<JpaAttributeImpl> attributes = entity.getAttributeImpls();
		Iterator<JpaAttributeImpl> iter = attributes.iterator();
		while( iter.hasNext()) {
			JpaAttributeImpl attribute = iter.next();
			if ( attribute.getAttributeName().equals(attributeName) ) {
				return attribute;
			}
		}
		return null;
	}
	
	
	/**
	 * The condition must be a multi condition or a single column condition, since any other type
	 * fails the cast. ArrayList.add always returns true, so duplicates are accepted. When
	 * updateFilter is false, as the parser passes, no refresh happens, so building a tree one leaf
	 * at a time does not refresh the filter data at each step.
	 */
	public boolean addPredicate(JpaEntityImpl jpaEntity, 
								JpaConditionData condition, 
								boolean updateFilter ) {
		boolean isAdd = false;
		isAdd = predicatesList.add(condition);
		if ( isAdd ) {
			if ( condition instanceof JpaRelationalMultiConditionData ) {
				((JpaRelationalMultiConditionData)condition).setMultiCondData(this);
			} else {
				((JpaRelationalSingleColumnConditionData)condition).setMultiCondData(this);
			}
			if ( updateFilter ) {
				getJpaFilterInfo().updateJPAFilterData(jpaEntity);
			}
		}
		return isAdd;
	}
	
	public JpaFilterData getJpaFilterInfo() {
		return jpaFilterInfo;
	}
	
	public JpaRelationalMultiConditionData getMultiCondData() {
		return fMultiCondData;
	}
	
	public JpaNamedQueryImpl.FILTER_OPERAND getOperand() {
		return operand;
	}
	
	/**
	 * Flattens the tree depth-first into its leaves only; groups contribute their leaves, not
	 * themselves. Example: a group holding leaf a and a sub-group with leaves b and c returns [a,
	 * b, c].
	 */
	public JpaConditionData[] getPredicates() {
		List<JpaConditionData> childrenList = new ArrayList<JpaConditionData>();
		Iterator<Object> iter = predicatesList.iterator();
		while( iter.hasNext()) {
			JpaConditionData element = (JpaConditionData) iter.next();
			if ( element instanceof JpaRelationalSingleColumnConditionData) {
				childrenList.add(element);
			} else if ( element instanceof JpaRelationalMultiConditionData ) {
				JpaConditionData[] children = ((JpaRelationalMultiConditionData)element).getPredicates();
				childrenList.addAll(Arrays.asList(children));
			}
		}
		return childrenList.toArray(new JpaConditionData[childrenList.size()]);
	}
	
	/**
	 * Moves a single column condition one place within the group that actually holds it, found
	 * through its back-reference, which need not be this group. Example: in [a, b, c], moving b up
	 * gives [b, a, c], while moving a up or c down changes nothing and returns false. Other
	 * condition kinds are never moved.
	 */
	public boolean moveConditionsList(JpaEntityImpl entity, 
									  boolean moveUp,
									  JpaConditionData predicate ) {
		boolean isMove = false;
		if ( predicate instanceof JpaRelationalSingleColumnConditionData ) {
			JpaRelationalSingleColumnConditionData singleColData = (JpaRelationalSingleColumnConditionData)predicate;
			JpaRelationalMultiConditionData searchConditionData = singleColData.getMultiConditionData();
			if ( searchConditionData != null ) {
				int index = searchConditionData.predicatesList.indexOf(singleColData);
				if ( index != -1 ) {
					if ( moveUp ) {
						if ( index != 0 ) {
							Object aboveElement = searchConditionData.predicatesList.get(index-1);
							searchConditionData.predicatesList.set(index, aboveElement);
							searchConditionData.predicatesList.set(index-1, singleColData);
							isMove = true;
						}
					} else {
						if ( index != searchConditionData.predicatesList.size() - 1 ) {
							Object aboveElement = searchConditionData.predicatesList.get(index+1);
							searchConditionData.predicatesList.set(index, aboveElement);
							searchConditionData.predicatesList.set(index+1, singleColData);
							isMove = true;
						}
					}
				}
			}
			// The tree is pruned and the filter data refreshed only after a real move.
			if ( isMove ) {
				this.updateSelf(entity);
				getJpaFilterInfo().updateJPAFilterData(entity);
			}
		}
		return isMove;
	}
	
	/**
	 * When the leaf belongs to another group, the call is forwarded to that group, which prunes
	 * and refreshes itself. This group then prunes and refreshes again. Only single column
	 * conditions can be removed; any other kind returns false.
	 */
	public boolean removePredicate(JpaEntityImpl jpaEntity,
								   JpaConditionData predicate,
								   boolean updateMetadata ) {
		boolean isRemove = false;
		if ( predicate instanceof JpaRelationalSingleColumnConditionData ) {
			JpaRelationalSingleColumnConditionData singleColData = (JpaRelationalSingleColumnConditionData)predicate;
			JpaRelationalMultiConditionData searchConditionData = singleColData.getMultiConditionData();
			if ( searchConditionData != null && searchConditionData != this ) {
				isRemove = searchConditionData.removePredicate(jpaEntity, predicate, updateMetadata);
			} else {
				if ( predicatesList.contains(predicate) ) {
					isRemove = predicatesList.remove(predicate);
				}
			}
		}
		if ( isRemove ) {
			this.updateSelf(jpaEntity);
			getJpaFilterInfo().updateJPAFilterData(jpaEntity);
		}
		return isRemove;
	}
	
	public void setJpaFilterInfo(JpaFilterData jpaFilterInfo) {
		this.jpaFilterInfo = jpaFilterInfo;
	}
	
	public void setMultiCondData(JpaRelationalMultiConditionData data) {
		fMultiCondData = data;
	}
	
	public void setOperand(JpaNamedQueryImpl.FILTER_OPERAND code) {
		if ( operand != code ) {
			operand = code;
		}
	}

	/**
	 * Appends this group's text to filter, wrapping its children in parentheses. Parameters
	 * returned by each leaf are added to the shared filter data. After the closing parenthesis,
	 * the group writes its own operand only when it has a parent and is not that parent's last
	 * child. An empty group writes nothing. Example: a group with leaves a and b and operand OR,
	 * not last in its parent, writes "(", both leaves, ")" and then " OR".
	 */
	public void updateMetadata(JpaEntityImpl entity, StringBuffer filter) {
		JpaFilterParameter[] args;
		int i = 0;
		if ( predicatesList.size() > 0 ) { 
			filter.append("(");
			Iterator<Object> iter = predicatesList.iterator();
			while( iter.hasNext()) {
				Object element = iter.next();
				if ( element instanceof JpaRelationalSingleColumnConditionData ) {
					JpaRelationalSingleColumnConditionData conditionData = (JpaRelationalSingleColumnConditionData)element;
					// i also counts sub-groups, so every leaf except the list's final entry gets
					// true, even one followed only by a sub-group.
					if ( i == predicatesList.size() - 1 ) {
						args = conditionData.constructSingleQueryAndOperand(entity, filter, false);
					} else {
						args = conditionData.constructSingleQueryAndOperand(entity, filter, true);
					}
					if ( args != null ) {
						for ( int j = 0; j < args.length; j++ ) {
							JpaFilterParameter argument = args[j];
							getJpaFilterInfo().addParameter(argument);
						}
					}
				} else if ( element instanceof JpaRelationalMultiConditionData ) {
					JpaRelationalMultiConditionData conditionData = (JpaRelationalMultiConditionData) element;
					conditionData.updateMetadata(entity, filter);
				}
				i++;
			}
			filter.append(")");
			String operand = getOperand() == JpaNamedQueryImpl.FILTER_OPERAND.AND? "AND" : "OR";
			if (getMultiCondData() != null && getMultiCondData().predicatesList.indexOf(this) < (getMultiCondData().predicatesList.size() -1)) {
				filter.append( " " + operand);
			}
		}
	}
	
	/**
	 * Prunes the tree recursively against the entity. A leaf whose column name matches no
	 * attribute is dropped, and so is any sub-group left with no leaves anywhere beneath it.
	 * Removal goes through the iterator so the loop can continue over the same list.
	 */
	public void updateSelf(JpaEntityImpl entity) {
		Iterator<Object> iter = predicatesList.iterator();
		while(iter.hasNext()){
			Object element = iter.next();
			if ( element instanceof JpaRelationalMultiConditionData ) {
				JpaRelationalMultiConditionData searchCondition = (JpaRelationalMultiConditionData) element;
				searchCondition.updateSelf(entity);
				if ( searchCondition.getPredicates().length == 0 ) {
					iter.remove();
				}
			} else {
				JpaRelationalSingleColumnConditionData conditionData = (JpaRelationalSingleColumnConditionData) element;
				if ( getAttribute(entity, conditionData.getColumnName()) == null ) {
					iter.remove();
				}
			}
				
		}
	}
}
