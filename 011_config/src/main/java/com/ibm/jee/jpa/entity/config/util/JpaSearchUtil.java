/*
 * Offers public entity and named query lookups by extending InternalJpaSearchUtil and forwarding
 * each call to it, with results typed by the public IJpaEntity and IJpaNamedQuery interfaces
 * instead of the implementation classes. The one method with its own logic builds the default
 * named query list by passing the entity to NamedQueryControlProvider and copying what it returns.
 */
package com.ibm.jee.jpa.entity.config.util;

import com.ibm.jee.jpa.entity.config.internal.model.JpaEntityImpl;
import com.ibm.jee.jpa.entity.config.internal.model.JpaNamedQueryImpl;
import com.ibm.jee.jpa.entity.config.internal.util.InternalJpaSearchUtil;
import com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.page.task.NamedQueryControlProvider;
import com.ibm.jee.jpa.entity.config.model.IJpaEntity;
import com.ibm.jee.jpa.entity.config.model.IJpaNamedQuery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IPackageFragment;

/**
 * Provides selected services to perform on java projects and content
 */
public class JpaSearchUtil extends InternalJpaSearchUtil {

    /**
     * Answer the default named query list for the specified entity
     * @param entity IJpaEntity
     * @return the default named query list for the specified entity
     */
    public static List<IJpaNamedQuery> getDefaultNamedQueries(IJpaEntity entity) {

        // A List<JpaNamedQueryImpl> cannot be returned as a List<IJpaNamedQuery> because Java
        // generics are invariant, so the queries are copied one by one into a new list of the
        // interface type.
        List<IJpaNamedQuery> result = new ArrayList<IJpaNamedQuery>();
        // The cast needs entity to be a JpaEntityImpl; any other IJpaEntity implementation throws
        // ClassCastException here.
        List<JpaNamedQueryImpl> namedQueries = NamedQueryControlProvider.getDefaultQueryList((JpaEntityImpl)entity);
        for (JpaNamedQueryImpl query : namedQueries) {
            result.add(query);
        }

        // The returned list is a new ArrayList, so the caller may add or remove items without
        // touching the provider's list.
        return result;
    }

    /**
     * Answer the qualified entities contained in the specified project's classes folder
     * @param project IProject
     * @param lookInDependentProjects true if classes in dependent projects are included; false otherwise
     * @return the entities contained in the specified project and in all projects dependent upon the specified project
     */
    public static List<IJpaEntity> getEntitiesInProject(IProject project, boolean lookInDependentProjects) {
        // Forwards unchanged; the boolean decides whether dependent projects are searched as well
        // as the given one.
        return InternalJpaSearchUtil.getEntitiesInProject(project, lookInDependentProjects);
    }


    /**
     * Find entity in project or in dependent project given the qualified entity name. Null is returned if
     *   relevant project is not a JPA project or if the entity cannot be found.
     * @param project IProject
     * @param entityFullyQualifiedName String
     * @param lookInDependentProjects boolean
     * @return the entity in project or in dependent project given the qualified entity name, null otherwise
     */
    public static IJpaEntity getEntityByFullyQualifiedName(IProject project, String entityFullyQualifiedName,
            boolean lookInDependentProjects) {
        // Forwards to the implementation-returning lookup; the result widens to IJpaEntity and may
        // be null as the contract above states.
        return InternalJpaSearchUtil.getEntityImplByFullyQualifiedName(project, entityFullyQualifiedName,
                lookInDependentProjects);
    }


    /**
     * Find entity in project or in dependent project given the unqualified entity short name. Null is returned if
     *   relevant project is not a JPA project or if the entity cannot be found.
     * @param project IProject
     * @param shortName String
     * @param lookInDependentProjects boolean
     * @return the entity in project or in dependent project given the unqualified entity short name, null otherwise
     */
    public static IJpaEntity getEntityByName(IProject project, String shortName, boolean lookInDependentProjects) {
        // Same forwarding as the fully qualified lookup, but keyed by the short name.
        return InternalJpaSearchUtil.getEntityImplByName(project, shortName, lookInDependentProjects);
    }

    /**
     * Answer a package fragment that is suitable for use by jpa entities.  This is needed, for example,
     *  for comparison with the cached package fragment from previous wizard pages or as a search condition
     * @param availableEntities List<IJpaEntity>
     * @return package fragment that is suitable for use by jpa entities
     */
    public static IPackageFragment getPackageFragmentFromAbstractEntities(List<IJpaEntity> availableEntities) {
        // Forwards the entity list unchanged; the inherited method decides how the fragment is
        // chosen from it.
        return InternalJpaSearchUtil.getPackageFragmentFromAbstractEntities(availableEntities);
    }

    /**
     * Answer the project and the projects that are dependent upon the specified project
     * @param rootProject IProject
     * @param lookInDependentProjects true if dependent projects are included; false otherwise
     * @return the project and the projects in the workspace that are dependent on this project
     */
    public static Collection<IProject> getProjectAndDependentProjects(IProject rootProject,
            boolean lookInDependentProjects) {
        // Forwards both arguments unchanged and returns the inherited method's collection as it
        // is.
        return InternalJpaSearchUtil.getProjectAndDependentProjects(rootProject, lookInDependentProjects);
    }
}
