/*
 * Pairs a primary-key attribute with a foreign-key attribute for a relationship. Either side may
 * be null: JpaRelationshipImpl.getAttributeMappings creates these with only a foreign key, the
 * attribute named by the mapped-by value.
 */
package com.ibm.jee.jpa.entity.config.internal.model;

import com.ibm.jee.jpa.entity.config.model.AbstractJpaBaseObject;

public class JpaRelationshipMappingImpl extends AbstractJpaBaseObject {
	private JpaAttributeImpl primaryKey;
	private JpaAttributeImpl foreignKey;

	public JpaRelationshipMappingImpl(JpaAttributeImpl primaryKey, JpaAttributeImpl foreignKey) {
		this.primaryKey = primaryKey;
		this.foreignKey = foreignKey;
	}

	public JpaAttributeImpl getForeignKey() {
		return this.foreignKey;
	}

	public JpaAttributeImpl getPrimaryKey() {
		return this.primaryKey;
	}

	public void setForeignKey(JpaAttributeImpl foreignKey) {
		this.foreignKey = foreignKey;
	}

	public void setPrimaryKey(JpaAttributeImpl primaryKey) {
		this.primaryKey = primaryKey;
	}
}
