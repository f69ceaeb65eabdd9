/*
 * Describes a named query of a JPA entity: it links back to its owning entity and exposes the
 * query's name, value, filter and select parts, and it inherits the generic property store. Three
 * nested enums classify the query kind, the temporal type of a parameter, and a param type.
 */
package com.ibm.jee.jpa.entity.config.model;

import com.ibm.jee.jpa.entity.config.query.JpaFilterData;
import com.ibm.jee.jpa.entity.config.query.NamedQuerySelectParts;

/**
 * Provides metadata for a named query of a JPA entity.
 * 
 */
public interface IJpaNamedQuery extends IPropertyStore {

    /**
     * 
     * NORMAL: A query that is annotated with the @NamedQuery or declared in ejb-jar.xml PARAM: A query that is an
     * annotated parameterized query BEAN: A query that is a bean-generated finder UNKNOWN: Not set
     *
     * 
     */
    public enum NAMED_QUERY_TYPE {
        /**
         * Ordinal values follow declaration order, so inserting a constant shifts the ordinals of
         * every constant after it.
         */
        BEAN,
        NORMAL,
        PARAM,
        UNKNOWN
    }

    /**
     * Represents a temporal type associated with a named query parameter.
     *  
     *
     * 
     */
    public enum NAMED_QUERY_TEMPORAL_TYPE {
        DATE, // {@link TemporalType#DATE}
        NONE, // No {@link Temporal} annotation is associated with the query's parameter.
        TIME, // {@link TemporalType#TIME}
        TIMESTAMP // {@link TemporalType#TIMESTAMP}
    }

    /**
     * Declared without a modifier, but enums nested in an interface are implicitly public and
     * static, so it is as visible as the other two.
     */
    enum NAMED_QUERY_PARAM_TYPE {
        AVG,
        COUNT,
        MAX,
        MIN,
        PARAM,
        SUM
    }

    /**
     * 
     * @return the Entity that this JPA configuration is bound to.
     */
    IJpaEntity getEntity();

    /**
     * 
     * @return the filter that is associated with this JPA Query Configuration object.
     */
    JpaFilterData getFilter();

    /**
     * 
     * @return the name of the named query that this IJpaQueryConfiguration object represents.
     */
    String getQueryName();

    /**
     * 
     * @return the query value for this persistent Query.
     */
    String getQueryValue();

    /**
     * Representation of the query in the service implementation bean, and the query-selected attribute in different
     * bases
     * 
     * @return the select parts of this query
     */
    NamedQuerySelectParts getSelectParts();
}
