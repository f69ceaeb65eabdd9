/*
 * Builds named-query model objects for an entity through one static method, so callers only deal
 * with the IJpaNamedQuery interface.
 */
package com.ibm.jee.jpa.entity.config.factory;

import com.ibm.jee.jpa.entity.config.internal.model.JpaEntityImpl;
import com.ibm.jee.jpa.entity.config.internal.model.JpaNamedQueryImpl;
import com.ibm.jee.jpa.entity.config.model.IJpaEntity;
import com.ibm.jee.jpa.entity.config.model.IJpaNamedQuery;

public class JpaEntityConfigObjectFactory {
	public static IJpaNamedQuery createJpaNamedQuery(IJpaEntity entity, String queryName, String queryValue) {
		// The cast requires the entity to be a JpaEntityImpl. Any other IJpaEntity implementation
		// throws ClassCastException.
		return new JpaNamedQueryImpl((JpaEntityImpl)entity, queryName, queryValue);
	}
}
