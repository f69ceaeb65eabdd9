package com.ibm.jee.jpa.entity.config.model;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.IType;

/**
 * Provides an object representation of a Java type that is annotated with the {@linkplain Entity} annotation, and
 * provides metadata for the associated entity type.
 * 
 */
public interface IJpaEntity extends IPropertyStore {

    /**
     * 
     * @return a list of attributes declared directly on this entity. Note that attributes are returned in alphabetical
     *         order. NOTE: includes attributes annotated with @Transient
     * 
     */
    List<IJpaAttribute> getAttributes();

    /**
     * 
     * @return the fully qualified entity class name
     * 
     */
    String getFullyQualifiedEntityName();

    /**
     * @return the fully qualified class name of the JPA Entity primary key class
     */
    String getIdClass();

    /**
     * 
     * @return The associated IType object in the IJavaProject. Can be configured to store via. a property
     */
    IType getIType();

    /**
     * @return the IResource associated with this entity
     */
    IResource getJavaResource();

    /**
     * 
     * @return a list of named queries directly associated with this JPA entity
     */
    List<IJpaNamedQuery> getNamedQueries();

    /**
     * @return the name of the persistence unit that this entity is associated with (can be null)
     */
    String getPersistentUnitName();

    /**
     * Retrieve the list of attributes that somehow marks this attribute as part of the primary key
     * 
     * @return a list of primary key attributes
     */
    List<IJpaAttribute> getPrimaryKeyAttibutes();

    /**
     * @return the project for this resource
     */
    IProject getProject();

    /**
     * 
     * @return the simple name of the entity that this JPAEntity object represents
     * 
     */
    String getShortName();

    /**
     * Get the Class type of a complex attribute, such as a 1:M relationship attribute
     * 
     * @param attributeName the name of the attribute to get type for
     * @return The java Class qualified type name String of objects contained in the attribute's collection, or the name of the type.
     */
    String getTypeForComplexAttribute(final String attributeName);

    /**
     * @return if entity was obtained from the source project, will return true. If entity was obtained from a project's
     *         classpath in the workspace, will return false. All methods on this interface are supported only for source
     *         entities. {@link #refresh()} can be called on deserialized meta data after the entity is imported into the
     *         workspace becomes a source entity.
     */
    boolean isSourceEntity();

    /**
     * this API will refresh the data stored locally in this entity (such as attributes) based on the current content of
     * Java resources
     */
    void refresh();
}
