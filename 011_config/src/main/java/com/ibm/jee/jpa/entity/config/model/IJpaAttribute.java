package com.ibm.jee.jpa.entity.config.model;

/**
 * Base JpaEntityAttribute interface class, an instance of this type represents a Java attribute marked with an
 * {@linkplain Basic} JPA annotation.
 * 
 */
public interface IJpaAttribute extends IPropertyStore {

    /**
     * @return the simple attribute name
     */
    String getAttributeName();

    /**
     * @return The fully qualified type name for this attribute This property supersedes the "type" property for this
     *         Object. The "type" property should be deprecated once the reliance on it within code has been removed.
     * 
     */
    String getAttributeType();

    /**
     * @return if this attribute is a sub-attribute of a complex attribute, such as a relationship attribute, the parent
     *         attribute will be returned. Will return 'this' if attribute is not relationship attribute
     * 
     */
    IJpaAttribute getParentAttribute();

    /**
     * Retrieve the temporal type specified on the attribute via. the @Temporal annotation
     * 
     * @return The temporal type associated with the attribute if specified, otherwise, the NAMED_QUERY_TEMPORAL_TYPE.NONE is
     *         returned.
     */
    IJpaNamedQuery.NAMED_QUERY_TEMPORAL_TYPE getTemporalType();

    /**
     * Check if this attribute is part of a composite primary key
     * 
     * @return True if this attribute is part of a composite primary key or not
     */
    boolean isPartOfCompositePrimaryKey();
}
