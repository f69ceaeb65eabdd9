/*
 * Finds the JPA entities that a workspace project declares, and can also include those of every
 * project it reaches through project references or virtual component references. Projects are
 * gathered first, and each one is adapted to a JpaProject. The first persistence unit of each
 * persistence.xml then supplies entity types from its class references and its orm.xml mapping
 * files. Those types are wrapped as JpaEntityImpl, kept only when they have a Java type and are
 * source entities, and merged by Java resource. The lookups by name, short name and resource all
 * search that list, which is rebuilt on every call.
 */
package com.ibm.jee.jpa.entity.config.internal.util;

import com.ibm.jee.jpa.compatibility.utility.DaliMethodResolver;
import com.ibm.jee.jpa.entity.config.internal.model.JpaEntityImpl;
import com.ibm.jee.jpa.entity.config.jdt.JpaCompilationUnitManager;
import com.ibm.jee.jpa.entity.config.model.IJpaEntity;
import com.ibm.jee.jpa.entity.config.util.JpaSearchUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IType;
import org.eclipse.jpt.jpa.core.JpaProject;
import org.eclipse.jpt.jpa.core.context.MappingFile;
import org.eclipse.jpt.jpa.core.context.PersistentType;
import org.eclipse.jpt.jpa.core.context.orm.EntityMappings;
import org.eclipse.jpt.jpa.core.context.orm.OrmPersistentType;
import org.eclipse.jpt.jpa.core.context.orm.OrmXml;
import org.eclipse.jpt.jpa.core.context.persistence.ClassRef;
import org.eclipse.jpt.jpa.core.context.persistence.MappingFileRef;
import org.eclipse.jpt.jpa.core.context.persistence.PersistenceUnit;
import org.eclipse.jpt.jpa.core.context.persistence.PersistenceXml;
import org.eclipse.wst.common.componentcore.ComponentCore;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;
import org.eclipse.wst.common.componentcore.resources.IVirtualReference;

/**
 * DO NOT USE this class outside of the *.internal packages.
 */
public class InternalJpaSearchUtil {

    /**
     * Walks the reference graph depth first and stores each project it finds in existingProjects
     * under its name; the root itself is not added here, so callers seed it. A project is recursed
     * into only when it exists and its name is new, which ends cycles: if A references B and B
     * references A, starting at A with A in the map adds B, and B's scan finds A present and
     * stops. Null arguments make the call do nothing.
     */
    public static void addReferences(IProject rootProject, HashMap<String, IProject> existingProjects) {
        if (rootProject != null && existingProjects != null) {
            IProject[] referencedProjects;
            try {
                referencedProjects = rootProject.getReferencedProjects();
                for (IProject referencedProject : referencedProjects) {
                    if (referencedProject.exists() && !existingProjects.containsKey(referencedProject.getName())) {
                        existingProjects.put(referencedProject.getName(), referencedProject);
                        addReferences(referencedProject, existingProjects);
                    }
                }
            } catch (CoreException e) {
                // Do nothing
            }
            // A CoreException from the plain project references is swallowed above, so the virtual
            // component references are still scanned even when that first pass fails.
            IVirtualComponent component = ComponentCore.createComponent(rootProject);
            if (component != null) {
                IVirtualReference[] virtualReferences = component.getReferences();
                if (virtualReferences != null) {
                    for (IVirtualReference virtualReference : virtualReferences) {
                        IVirtualComponent referencedComponent = virtualReference.getReferencedComponent();
                        // Binary components never add a project; only non-binary components whose
                        // project exists are followed, using the same name check and recursion as
                        // plain references.
                        if (referencedComponent != null && !referencedComponent.isBinary()) {
                            IProject project = referencedComponent.getProject();
                            if (project != null && project.exists() && !existingProjects.containsKey(project.getName())) {
                                existingProjects.put(project.getName(), project);
                                addReferences(project, existingProjects);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies into a new list typed by the interface, so later changes to one list do not affect
     * the other.
     */
    protected static List<IJpaEntity> convertToEntitiesList(List<JpaEntityImpl> entities) {
        List<IJpaEntity> result = new ArrayList<IJpaEntity>();
        result.addAll(entities);
        return result;
    }

    /**
     * Each element is cast, so the list must hold only JpaEntityImpl instances or a
     * ClassCastException is thrown.
     */
    protected static List<JpaEntityImpl> convertToEntityImplList(List<IJpaEntity> abstractEntities) {
        List<JpaEntityImpl> result = new ArrayList<JpaEntityImpl>();
        for (IJpaEntity entity : abstractEntities) {
            result.add((JpaEntityImpl)entity);
        }
        return result;
    }

    protected static List<IJpaEntity> getEntitiesInProject(IProject project, boolean lookInDependentProjects) {
        return convertToEntitiesList(getEntityImplsInProject(project, lookInDependentProjects));
    }

    /**
     * Searches the root project alone first. Only when that fails and lookInDependentProjects is
     * true does it rebuild the list across dependent projects too. That second pass holds the
     * root's entities again, so a root entity is never shadowed by a dependency's entity of the
     * same name. Returns null for a null project or no match.
     */
    public static JpaEntityImpl getEntityImplByFullyQualifiedName(IProject project, String entityFullyQualifiedName, boolean lookInDependentProjects) {
        if (project != null) {
            List<JpaEntityImpl> entitiesFromProject = getEntityImplsInProject(project, false);
            for (JpaEntityImpl entity : entitiesFromProject) {
                if (entity.getFullyQualifiedEntityName().equals(entityFullyQualifiedName)) {
                    return entity;
                }
            }
            if (lookInDependentProjects) {
                entitiesFromProject = getEntityImplsInProject(project, true);
                for (JpaEntityImpl entity : entitiesFromProject) {
                    if (entity.getFullyQualifiedEntityName().equals(entityFullyQualifiedName)) {
                        return entity;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same two-pass search as the fully qualified lookup, matched on short name; when several
     * entities share a short name, the one returned depends on list order, which comes from a
     * HashMap and is not defined.
     */
    public static JpaEntityImpl getEntityImplByName(IProject project, String shortName, boolean lookInDependentProjects) {
        if (project != null) {
            List<JpaEntityImpl> entitiesFromProject = getEntityImplsInProject(project, false);
            for (JpaEntityImpl entity : entitiesFromProject) {
                if (entity.getShortName().equals(shortName)) {
                    return entity;
                }
            }
            if (lookInDependentProjects) {
                entitiesFromProject = getEntityImplsInProject(project, true);
                for (JpaEntityImpl entity : entitiesFromProject) {
                    if (entity.getShortName().equals(shortName)) {
                        return entity;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Looks only in the resource's own project, never in dependent projects, and compares with
     * equals against each entity's Java resource.
     */
    public static JpaEntityImpl getEntityImplByResource(IResource resource) {
        JpaEntityImpl result = null;
        if (resource != null) {
            IProject project = resource.getProject();
            if (project != null) {
                List<JpaEntityImpl> entitiesInProject = getEntityImplsInProject(project, false);
                for (JpaEntityImpl entity : entitiesInProject) {
                    IResource entityResource = entity.getJavaResource();
                    if (resource.equals(entityResource)) {
                        result = entity;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Searches a project for its source JPA entities.
     *
     * @return the list of JpaEntityImpl objects. Returns an empty list if the project does not have any entities.
     */
    public static List<JpaEntityImpl> getEntityImplsInProject(IProject project, boolean lookInDependentProjects) {
        // Keyed by the string form of each entity's Java resource, so a type listed both as a
        // class reference and in an orm.xml file is kept once, the later put replacing the
        // earlier.
        Map<String, JpaEntityImpl> resources = new HashMap<String, JpaEntityImpl>();
        if (project != null) {
            List<JpaProject> jpaProjects = getJpaProjects(project, lookInDependentProjects);
            for (JpaProject jpaProject : jpaProjects) {
                List<PersistentType> entitiesFromProject = getPersistentTypesInProject(jpaProject);
                for (PersistentType persistentType : entitiesFromProject) {
                    JpaEntityImpl entityImpl = new JpaEntityImpl(persistentType);
                    IType entityType = entityImpl.getIType();
                    // Types without an IType, or that are not source entities, are dropped, so the
                    // result holds source entities only.
                    if (entityType != null && entityImpl.isSourceEntity()) {
                        resources.put(entityImpl.getJavaResource().toString(), entityImpl);
                    }
                }
            }
        }

        // A fresh list is returned; its order follows the HashMap and is not defined.
        return new ArrayList<JpaEntityImpl>(resources.values());
    }

    /**
     * Returns the JpaProject object associated with the specified project, or null
     */
    public static JpaProject getJpaProject(IProject project) {
        // Relies on the platform adapter mechanism; the result is null whenever no adapter
        // supplies a JpaProject.
        if (project != null) {
            // Use the Adaptable pattern
            return project.getAdapter(JpaProject.class);
        }
        return null;
    }

    /**
     * Returns the JpaProject objects of the project and, optionally, of the projects it depends on.
     *
     * @param project The project to get the JPA project references for
     * @param lookInDependentProjects Flag to put us into transitive mode
     * @return Will never return null, but may return an empty list if there are no JPA projects associated with the
     *         projects
     */
    public static List<JpaProject> getJpaProjects(IProject project, boolean lookInDependentProjects) {
        ArrayList<JpaProject> jpaProjects = new ArrayList<JpaProject>();
        if (project != null) {
            JpaProject jpaProject = null;
            // Each project from JpaSearchUtil is adapted, and those whose adapter yields null are
            // skipped, which is how the list can end up empty.
            Collection<IProject> dependentProjects = JpaSearchUtil.getProjectAndDependentProjects(project, lookInDependentProjects);
            for (IProject dependentProject : dependentProjects) {
                jpaProject = getJpaProject(dependentProject);
                if (jpaProject != null) {
                    jpaProjects.add(jpaProject);
                }
            }
        }

        return jpaProjects;
    }

    protected static IPackageFragment getPackageFragmentFromAbstractEntities(List<IJpaEntity> availableEntities) {
        return getPackageFragmentFromEntities(convertToEntityImplList(availableEntities));
    }

    /**
     * Returns the package of the first entity whose compilation unit has a primary type with a
     * package fragment, or null when none does or the list is empty. Each entity's Java resource
     * is cast to IFile, so it must be a file.
     */
    public static IPackageFragment getPackageFragmentFromEntities(List<JpaEntityImpl> availableEntities) {
        IPackageFragment packageFragment = null;
        JpaCompilationUnitManager compManager = new JpaCompilationUnitManager();
        for (JpaEntityImpl info : availableEntities) {

            IResource resource = info.getJavaResource();
            ICompilationUnit compilationUnit = compManager.getCompilationUnit((IFile)resource, false,null);
            IType findPrimaryType = compilationUnit.findPrimaryType();
            // An entity whose compilation unit has no primary type is passed over rather than
            // ending the search.
            if (findPrimaryType == null) {
                continue;
            }
            packageFragment = findPrimaryType.getPackageFragment();
            if (packageFragment != null) {
                // Ok, we have one, we can break.
                break;
            }
        }
        // One manager serves every lookup in the loop and is disposed once afterwards, on both the
        // found and not-found paths.
        compManager.dispose();
        return packageFragment;
    }

    /**
     * Reads only the first persistence unit of the project's persistence.xml; later units are
     * ignored. Types come first from class references, then from persistent types declared in
     * orm.xml mapping files, and in both cases only those whose mapping key is "entity" are kept.
     * A missing persistence.xml or no units gives an empty list.
     */
    private static List<PersistentType> getPersistentTypesInProject(JpaProject jpaProject) {
        List<PersistentType> entities = new ArrayList<PersistentType>();
        PersistenceXml persistenceXml = DaliMethodResolver.getPersistenceXml(jpaProject);
        if (persistenceXml != null) {
            ListIterator<PersistenceUnit> persistenceUnits = (ListIterator) DaliMethodResolver.getPersistentUnits(persistenceXml.getRoot());
            if (persistenceUnits.hasNext()) {
                PersistenceUnit persistenceUnit = persistenceUnits.next();
                if (persistenceUnit != null) {
                    Iterator<ClassRef> classRefs = DaliMethodResolver.getClassRefs(persistenceUnit);
                    while (classRefs.hasNext()) {
                        ClassRef classRef = classRefs.next();
                        if (classRef.getJavaPersistentType() != null && classRef.getJavaPersistentType().getMappingKey() == "entity") {
                            entities.add(classRef.getJavaPersistentType());
                        }
                    }
                    // Mapping files that are not OrmXml, or whose root EntityMappings is null,
                    // contribute nothing.
                    Iterator<MappingFileRef> mappingFiles = DaliMethodResolver.getMappingFileRefs(persistenceUnit);
                    while (mappingFiles.hasNext()) {
                        MappingFileRef mappingFileRef = mappingFiles.next();
                        MappingFile mappingFile = mappingFileRef.getMappingFile();
                        if (mappingFile != null && mappingFile instanceof OrmXml) {
                            OrmXml ormXml = (OrmXml)mappingFile;
                            EntityMappings entityMappings = ormXml.getRoot();
                            if (entityMappings != null) {
                                Iterator<OrmPersistentType> persistentTypes = entityMappings.getPersistentTypes().iterator();
                                while (persistentTypes.hasNext()) {
                                    OrmPersistentType ormPersistentType = persistentTypes.next();
                                    if (ormPersistentType.getMappingKey() == "entity") {
                                        entities.add(ormPersistentType);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return entities;
    }


    /**
     * Returns a collection that includes the specified project and all dependent projects, both direct and indirectly, via project references or through the Virtual
     * Component reference framework.
     *
     * @param rootProject The root project to search for
     * @param lookInDependentProjects Flag to put us into transitive mode
     * @return The project and the dependent project objects, in a non-null collection that may be empty
     */
    public static Collection<IProject> getProjectAndDependentProjects(IProject rootProject, boolean lookInDependentProjects) {
        // The root is added even when lookInDependentProjects is false, so the collection then
        // holds exactly one project. It is empty only for a null root, and it is a view of the
        // map's values.
        HashMap<String, IProject> allProjects = new HashMap<String, IProject>(1);
        if (rootProject != null) {
            allProjects.put(rootProject.getName(), rootProject);
            if (lookInDependentProjects) {
                // The root is already in the map before the walk starts, so a reference cycle
                // leading back to it is not followed again.
                addReferences(rootProject, allProjects);
            }
        }
        return allProjects.values();
    }

}
