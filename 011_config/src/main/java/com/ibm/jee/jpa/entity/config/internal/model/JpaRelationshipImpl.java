/*
 * Describes a relationship from an entity to a target entity, wrapping a Dali RelationshipMapping
 * from which the target entity, the cardinality and the mapped-by attribute mappings are derived
 * lazily. Derived values are cached in fields that are also public and settable, and a value set
 * directly is returned as-is, since derivation happens only while the field is null (or the
 * mapping list is empty). Status and directionality are never derived; they come only from the
 * constructor and setters.
 */
package com.ibm.jee.jpa.entity.config.internal.model;

import com.ibm.jee.jpa.entity.config.internal.util.InternalJpaSearchUtil;
import com.ibm.jee.jpa.entity.config.model.AbstractJpaBaseObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.Signature;
import org.eclipse.jpt.jpa.core.context.ManyToManyMapping;
import org.eclipse.jpt.jpa.core.context.ManyToOneMapping;
import org.eclipse.jpt.jpa.core.context.OneToManyMapping;
import org.eclipse.jpt.jpa.core.context.OneToOneMapping;
import org.eclipse.jpt.jpa.core.context.RelationshipMapping;

public class JpaRelationshipImpl extends AbstractJpaBaseObject {
	/*
	 * Fields used to find Entity associated with this relationship
	 */
	public RelationshipMapping relationshipMapping;

	/*
	 * Fields associated with a relationship
	 */
	public JpaEntityImpl entity;
	public List<JpaRelationshipMappingImpl> attributeMappings;
	public RELATIONSHIP_CARDINALITY multiplicity;
	public RELATIONSHIP_DIRECTIONALITY directional;
	private RELATIONSHIP_STATE status;
	private RELATIONSHIP_FETCH_TYPE fetchType;

	public enum RELATIONSHIP_CARDINALITY {
		MANY_TO_MANY, MANY_TO_ONE, ONE_TO_MANY, ONE_TO_ONE
	}

	public enum RELATIONSHIP_DIRECTIONALITY {
		BIDIRECTIONAL, UNIDIRECTION
	}

	/**
	 * RELATIONSHIP_STATE Represents the status of the relationship.
	 * 
	 * <br>
	 * NEW - created but not saved to the database<br>
	 * REMOVED - marked for removal. Awaiting save<br>
	 * VIRTUAL - exists in the database but not part of the business object<br>
	 * EXISTING - part of the business object
	 * 
	 */
	public enum RELATIONSHIP_STATE {
		/** Created but not saved */
		NEW,
		/** Marked for removal. Awaiting save. */
		REMOVED,
		/** Exists in the database but not part of the business object */
		VIRTUAL,
		/** Already exists */
		EXISTING;
	}

	public enum RELATIONSHIP_FETCH_TYPE {
		DEFAULT, LAZY, EAGER
	}

	/**
	 * attributeMappings may be null or empty here; getAttributeMappings then builds it from the
	 * mapping on first use.
	 */
	public JpaRelationshipImpl(RelationshipMapping relationshipMapping, List<JpaRelationshipMappingImpl> attributeMappings,
			RELATIONSHIP_STATE status) {
		this.relationshipMapping = relationshipMapping;
		this.attributeMappings = attributeMappings;
		this.status = status;
	}

	public void addAttributeMapping(JpaRelationshipMappingImpl mapping) {
		// The list is created on first add, so this works after a constructor call that passed
		// null.
		if (attributeMappings == null) {
			attributeMappings = new ArrayList<JpaRelationshipMappingImpl>();
		}
		attributeMappings.add(mapping);
	}

	public void clearAttributeMappings() {
		// A fresh list is assigned rather than the old one being cleared, so a list held elsewhere
		// keeps its entries. The next getAttributeMappings rebuilds from the mapping, because the
		// new list is empty.
		attributeMappings = new ArrayList<JpaRelationshipMappingImpl>();
	}

	public List<JpaRelationshipMappingImpl> getAttributeMappings() {
		// If JpaRelationship was being run using already created objects, the attributemappings will be blank.
		// If the list is null or zero length, build the JpaRelationshipMappingImpl object on the fly.
		if ((this.attributeMappings == null || attributeMappings.size() < 1) && this.relationshipMapping != null) {
			this.attributeMappings = new ArrayList<JpaRelationshipMappingImpl>();
			// This is the target entity found by getEntity, so the search below looks at the other
			// side's attributes.
			JpaEntityImpl entity = this.getEntity();
			if (entity == null) {
				return this.attributeMappings;
			}

			// Get the mappedBy attribute.
			String mappedBy = null;
			// ManyToOne has no mapped-by side here, so mappedBy stays null, no attribute name
			// equals it, and the list comes back empty.
			if (this.relationshipMapping instanceof OneToOneMapping) {
				OneToOneMapping oneToOneMap = (OneToOneMapping) this.relationshipMapping;
				mappedBy = oneToOneMap.getRelationship().getMappedByStrategy().getMappedByAttribute();
			} else if (this.relationshipMapping instanceof OneToManyMapping) {
				OneToManyMapping oneToManyMap = (OneToManyMapping) this.relationshipMapping;
				mappedBy = oneToManyMap.getRelationship().getMappedByStrategy().getMappedByAttribute();
			} else if (this.relationshipMapping instanceof ManyToManyMapping) {
				ManyToManyMapping manyToManyMap = (ManyToManyMapping) this.relationshipMapping;
				mappedBy = manyToManyMap.getRelationship().getMappedByStrategy().getMappedByAttribute();
			}

			// Loop through the list of attributes and add a relationship mapping to our attribute list object.
			Iterator iterator = entity.getAttributeImpls().iterator();
			while (iterator.hasNext()) {
				JpaAttributeImpl attribute = (JpaAttributeImpl) iterator.next();

				// Found the mapping relation. Add it.
				if (attribute.getAttributeName().equals(mappedBy)) {
					this.attributeMappings.add(new JpaRelationshipMappingImpl(null,// no primary key attribute
							attribute));
					break;
				}
			}
		}

		// An empty result is stored as an empty list, so the lookup runs again on each later call.
		return this.attributeMappings;
	}

	public RELATIONSHIP_CARDINALITY getCardinality() {
		// Cardinality is read from the mapping's subtype once and cached. A value from
		// setMultiplicity takes precedence, and an unrecognized subtype leaves it null.
		if (multiplicity == null && this.relationshipMapping != null) {
			if (this.relationshipMapping instanceof OneToOneMapping) {
				multiplicity = RELATIONSHIP_CARDINALITY.ONE_TO_ONE;
			} else if (this.relationshipMapping instanceof OneToManyMapping) {
				multiplicity = RELATIONSHIP_CARDINALITY.ONE_TO_MANY;
			} else if (this.relationshipMapping instanceof ManyToOneMapping) {
				multiplicity = RELATIONSHIP_CARDINALITY.MANY_TO_ONE;
			} else if (this.relationshipMapping instanceof ManyToManyMapping) {
				multiplicity = RELATIONSHIP_CARDINALITY.MANY_TO_MANY;
			}
		}
		return multiplicity;
	}

	public RELATIONSHIP_DIRECTIONALITY getDirectionality() {
		return directional;
	}

	public JpaEntityImpl getEntity() {
		// Use the JPA model to get to our entity and pass it off.
		if (entity == null && this.relationshipMapping != null) {
			// The entity is looked up by simple name within the mapping's Eclipse project; for
			// example, a target of pkg.Order is searched as Order.
			IProject project = this.relationshipMapping.getJpaProject().getJpaProject().getProject();
			String entityName = this.relationshipMapping.getTargetEntity();
			// Drop the package qualifier
			entityName = Signature.getSimpleName(entityName);

			// Use the util for finding other entities
			entity = InternalJpaSearchUtil.getEntityImplByName(project, entityName, true);
		}
		// A successful lookup is cached in entity. A null result is not cached, so the search
		// repeats on the next call.
		return entity;
	}

	public RELATIONSHIP_FETCH_TYPE getFetchType() {
		// An unset fetch type is stored as DEFAULT on first read, so this never returns null.
		if (this.fetchType == null)
			fetchType = RELATIONSHIP_FETCH_TYPE.DEFAULT;

		return this.fetchType;
	}

	public RelationshipMapping getRelationshipMapping() {
		return this.relationshipMapping;
	}

	public RELATIONSHIP_STATE getStatus() {
		return this.status;
	}

	public void setAttributeMappings(List<JpaRelationshipMappingImpl> attributeMappings) {
		this.attributeMappings = attributeMappings;
	}

	public void setDirectional(RELATIONSHIP_DIRECTIONALITY directional) {
		this.directional = directional;
	}

	public void setEntity(JpaEntityImpl entity) {
		this.entity = entity;
	}

	public void setFetchType(RELATIONSHIP_FETCH_TYPE type) {
		this.fetchType = type;
	}

	public void setMultiplicity(RELATIONSHIP_CARDINALITY multiplicity) {
		this.multiplicity = multiplicity;
	}

	public void setRelationshipMapping(RelationshipMapping relationshipMapping) {
		this.relationshipMapping = relationshipMapping;
	}

	public void setStatus(RELATIONSHIP_STATE status) {
		this.status = status;
	}
}
