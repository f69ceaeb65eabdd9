/*
 * Wraps a Dali JPA persistent attribute so callers can read its name, Java type, column name,
 * mapping kind and temporal type. A nested attribute keeps a link to its parent, and the dotted
 * name built through that chain drives ordering, equality and hashing. The mapping key is captured
 * at construction only for an explicitly specified mapping, and the version, id and embeddedId
 * checks all read it. Project and temporal type are looked up on first request and then cached.
 */
package com.ibm.jee.jpa.entity.config.internal.model;

import com.ibm.jee.jpa.compatibility.utility.DaliMethodResolver;
import com.ibm.jee.jpa.entity.config.model.AbstractJpaBaseObject;
import com.ibm.jee.jpa.entity.config.model.IJpaAttribute;
import com.ibm.jee.jpa.entity.config.model.IJpaNamedQuery;

import org.eclipse.core.resources.IProject;
import org.eclipse.jpt.jpa.core.context.AttributeMapping;
import org.eclipse.jpt.jpa.core.context.BaseTemporalConverter;
import org.eclipse.jpt.jpa.core.context.ColumnMapping;
import org.eclipse.jpt.jpa.core.context.ConvertibleMapping;
import org.eclipse.jpt.jpa.core.context.PersistentAttribute;
import org.eclipse.jpt.jpa.core.context.TemporalType;
import org.eclipse.jpt.jpa.core.context.java.JavaSpecifiedPersistentAttribute;
import org.eclipse.jpt.jpa.core.context.orm.OrmPersistentAttribute;

public class JpaAttributeImpl extends AbstractJpaBaseObject implements IJpaAttribute, Comparable<JpaAttributeImpl> {

    private final PersistentAttribute            attribute;
    private String                               mappingKey;
    private JpaAttributeImpl               parentAttribute = null;
    private IJpaNamedQuery.NAMED_QUERY_TEMPORAL_TYPE  temporalType;
    private IProject                             project;

    public JpaAttributeImpl(PersistentAttribute attribute) {
	super();
	this.attribute = attribute;;
	AttributeMapping specifiedMapping = attribute.getMapping();

	// For a default mapping the key stays null, so isOCC and isPrimaryKey return false unless
	// setMappingKey later supplies one.
	if (!specifiedMapping.isDefault()) {
	    mappingKey = specifiedMapping.getKey();
	}
    }

    public JpaAttributeImpl(PersistentAttribute attribute, JpaAttributeImpl jpaAttributeInfo) {
	this(attribute);
	// Setting the parent after the delegated constructor means the mapping key comes from this
	// attribute's own mapping, not the parent's.
	parentAttribute = jpaAttributeInfo;

    }

    @Override
    public int compareTo(JpaAttributeImpl o) {

	// Ordering is by full dotted name, so a child "city" under "address" sorts as "address.city".
	return getAttributeName().compareTo(o.getAttributeName());
    }

    @Override
    public boolean equals(Object o) {

	if (o instanceof JpaAttributeImpl) {
	    return getAttributeName().equals(((JpaAttributeImpl) o).getAttributeName());
	}
	return false;
    }

    public PersistentAttribute getAttribute() {
	return attribute;
    }

    @Override
    public String getAttributeName() {
	String name;
	if (parentAttribute != null) {
	    // Recurses up the parent chain, so three levels such as "a", "b", "c" yield "a.b.c".
	    name = parentAttribute.getAttributeName() + '.' + attribute.getName();
	} else {
	    name = attribute.getName();
	}

	return name;
    }

    @Override
    public String getAttributeType() {
		JavaSpecifiedPersistentAttribute javaAttribute = null;
		
		// If the attribute is neither a Java nor an ORM attribute, null is passed on to the
		// resolver.
		if (attribute instanceof JavaSpecifiedPersistentAttribute) {
			javaAttribute = (JavaSpecifiedPersistentAttribute)attribute;
		} else if (attribute instanceof OrmPersistentAttribute) {
			javaAttribute = ((OrmPersistentAttribute)attribute).getJavaPersistentAttribute();
		}
		
		return DaliMethodResolver.getTypeNameFromJavaSpecifiedPersistentAttribute(javaAttribute);
    }

    public String getColumnName() {
		String name = null;
	
		AttributeMapping mapping = attribute.getMapping();
		if (mapping instanceof ColumnMapping) {
		    name = ((ColumnMapping) mapping).getColumn().getSpecifiedName();
		}
	
		// Falls back to the attribute name when the mapping has no column or the column has no
		// specified name, including an empty one.
		if (name == null || name.length() < 1) {
		    name = attribute.getName();
		}
	
		return name;
    }
   
    public String getMappingKey() {
    	
	return mappingKey;
    }

    @Override
    public JpaAttributeImpl getParentAttribute() {

	return parentAttribute;
    }

    public IProject getProject() {
		// Looked up once through the JPA project and cached for later calls.
		if (project == null) {
			project = attribute.getJpaProject().getProject(); 
		}
		return project;
    }

    @Override
    public IJpaNamedQuery.NAMED_QUERY_TEMPORAL_TYPE getTemporalType() {
		
		// NONE is non-null, so the lookup runs at most once unless setTemporalType resets the
		// cache to null.
		if (temporalType == null && attribute != null) {
		    temporalType = getTemporalTypeForAttribute(attribute);
		}
		return temporalType;
    }

    private IJpaNamedQuery.NAMED_QUERY_TEMPORAL_TYPE getTemporalTypeForAttribute(PersistentAttribute jpAtt) {
	AttributeMapping mapping = jpAtt.getMapping();

	// Only a temporal converter yields DATE, TIME or TIMESTAMP; any other mapping, converter or
	// temporal value falls through to NONE.
	if (mapping instanceof ConvertibleMapping && DaliMethodResolver.getConverterType((ConvertibleMapping)mapping) == BaseTemporalConverter.class) {

	    BaseTemporalConverter converter = (BaseTemporalConverter) ((ConvertibleMapping)mapping).getConverter();
	    TemporalType temporalType = converter.getTemporalType();

	    if (temporalType == TemporalType.DATE) {
		return IJpaNamedQuery.NAMED_QUERY_TEMPORAL_TYPE.DATE;
	    } else if (temporalType == TemporalType.TIME) {
		return IJpaNamedQuery.NAMED_QUERY_TEMPORAL_TYPE.TIME;
	    } else if (temporalType == TemporalType.TIMESTAMP) {
		return IJpaNamedQuery.NAMED_QUERY_TEMPORAL_TYPE.TIMESTAMP;
	    }
	}

	return IJpaNamedQuery.NAMED_QUERY_TEMPORAL_TYPE.NONE;

    }

    @Override
    public int hashCode() {
	// Hashes the same dotted name that equals compares, keeping the two consistent.
	return getAttributeName().hashCode();
    }

  
    public boolean isOCC() {
       

	// A "version" mapping marks the optimistic concurrency field.
	if (mappingKey != null && mappingKey.equals("version")) {
	    return true;
	}
	return false;
    }

    @Override
    public boolean isPartOfCompositePrimaryKey() {
	

	// Only the immediate parent's key is checked; this attribute's own "id" key does not count
	// here, unlike in isPrimaryKey.
	if (parentAttribute != null) {
	    String parentMappingKey = parentAttribute.getMappingKey();
	    if ("id".equals(parentMappingKey) || "embeddedId".equals(parentMappingKey)) {
		return true;
	    }
	}
	return false;

    }

    public boolean isPrimaryKey() {

	// True for an attribute mapped as "id" itself or for a direct child of an id or embeddedId
	// attribute.
	if (mappingKey != null && mappingKey.equals("id")) {
	    return true;
	}

	if (parentAttribute != null) {
	    String parentMappingKey = parentAttribute.getMappingKey();
	    if ("id".equals(parentMappingKey) || "embeddedId".equals(parentMappingKey)) {
		return true;
	    }
	}
	return false;

    }

    public void setMappingKey(String mappingKey) {
	this.mappingKey = mappingKey;
    }

    public void setParentAttribute(JpaAttributeImpl parentAttribute) {
	// Changing the parent changes the dotted name, and with it equals, hashCode and ordering.
	this.parentAttribute = parentAttribute;
    }

    public void setTemporalType(IJpaNamedQuery.NAMED_QUERY_TEMPORAL_TYPE date) {
	this.temporalType = date;
    }
}
