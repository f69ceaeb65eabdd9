/*
 * Pairs an attribute name with an ordering used in a query's ORDER BY list. The ordering is
 * NOT_ORDERED unless one is given. isAscending is true only for ASCENDING, so NOT_ORDERED and
 * DESCENDING both give false.
 */
package com.ibm.jee.jpa.entity.config.internal.model;

import com.ibm.jee.jpa.entity.config.model.AbstractJpaBaseObject;

public class JpaOrderedAttributeImpl extends AbstractJpaBaseObject {
	/**
	 * The attribute's name
	 */
	private String fAttributeName;

	/**
	 * The ordering
	 */
	private JpaNamedQueryImpl.NAMED_QUERY_ORDER_TYPE fOrdering = JpaNamedQueryImpl.NAMED_QUERY_ORDER_TYPE.NOT_ORDERED;

	/**
	 * constructor
	 * 
	 * @param attributeName
	 */
	public JpaOrderedAttributeImpl(String attributeName) {
		// The one-argument form delegates with NOT_ORDERED, so such an entry adds no ordering
		// keyword when a query is rebuilt.
		this(attributeName, JpaNamedQueryImpl.NAMED_QUERY_ORDER_TYPE.NOT_ORDERED);
		this.fAttributeName = attributeName;
	}

	public JpaOrderedAttributeImpl(String attributeName, JpaNamedQueryImpl.NAMED_QUERY_ORDER_TYPE ordering) {
		this.fAttributeName = attributeName;
		this.fOrdering = ordering;
	}

	public String getAttributeName() {
		return this.fAttributeName;
	}

	public JpaNamedQueryImpl.NAMED_QUERY_ORDER_TYPE getOrdering() {
		return this.fOrdering;
	}

	public boolean isAscending() {
		if (this.fOrdering == JpaNamedQueryImpl.NAMED_QUERY_ORDER_TYPE.ASCENDING) {
			return true;
		}
		return false;
	}

	public void setAttributeName(String attributeName) {
		this.fAttributeName = attributeName;
	}

	public void setOrdering(JpaNamedQueryImpl.NAMED_QUERY_ORDER_TYPE ordering) {
		this.fOrdering = ordering;
	}
}
