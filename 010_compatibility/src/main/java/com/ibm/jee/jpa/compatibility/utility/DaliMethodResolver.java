/*
 * Static helpers that each forward to one Dali JPA model accessor, mostly turning the returned
 * collections into iterators over persistence units, mapping-file and class references, named
 * queries, join columns and attributes. The class has no fields, so its methods can be called in
 * any order. Only the two project-level methods check for a null project or context root; every
 * other method dereferences its argument directly, so callers must pass non-null objects.
 */
package com.ibm.jee.jpa.compatibility.utility;

import java.util.Iterator;
import java.util.ListIterator;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jpt.jpa.core.JpaProject;
import org.eclipse.jpt.jpa.core.JpaStructureNode;
import org.eclipse.jpt.jpa.core.context.Converter;
import org.eclipse.jpt.jpa.core.context.ConvertibleMapping;
import org.eclipse.jpt.jpa.core.context.NamedQuery;
import org.eclipse.jpt.jpa.core.context.PersistentAttribute;
import org.eclipse.jpt.jpa.core.context.PersistentType;
import org.eclipse.jpt.jpa.core.context.QueryContainer;
import org.eclipse.jpt.jpa.core.context.java.JavaSpecifiedJoinColumn;
import org.eclipse.jpt.jpa.core.context.java.JavaSpecifiedJoinColumnRelationshipStrategy;
import org.eclipse.jpt.jpa.core.context.java.JavaSpecifiedPersistentAttribute;
import org.eclipse.jpt.jpa.core.context.persistence.ClassRef;
import org.eclipse.jpt.jpa.core.context.persistence.MappingFileRef;
import org.eclipse.jpt.jpa.core.context.persistence.Persistence;
import org.eclipse.jpt.jpa.core.context.persistence.PersistenceUnit;
import org.eclipse.jpt.jpa.core.context.persistence.PersistenceXml;

public class DaliMethodResolver {
	public static Iterator<PersistenceUnit> getPersistentUnits(
			Persistence persistenceObj) {
		return persistenceObj.getPersistenceUnits().iterator();
	}

	public static Iterator<MappingFileRef> getMappingFileRefs(
			PersistenceUnit persistenceUnit) {
		return persistenceUnit.getMappingFileRefs().iterator();
	}

	public static Iterator<ClassRef> getClassRefs(
			PersistenceUnit persistenceUnit) {
		return persistenceUnit.getClassRefs().iterator();
	}

	public static Iterator<? extends NamedQuery> getNamedQueries(
			QueryContainer container) {
		return container.getNamedQueries().iterator();
	}

	public static int getJoinColumnSize(
			JavaSpecifiedJoinColumnRelationshipStrategy relationshipStrategy) {
		return relationshipStrategy.getSpecifiedJoinColumnsSize();
	}

	public static Iterator<JavaSpecifiedJoinColumn> getSpecifiedJoinColumns(
			JavaSpecifiedJoinColumnRelationshipStrategy relationshipStrategy) {
		return relationshipStrategy.getSpecifiedJoinColumns().iterator();
	}

	/**
	 * Declared as a ListIterator rather than a plain Iterator, so callers can step backwards and
	 * read positions while walking the specified class refs.
	 */
	public static ListIterator<ClassRef> getSpecifiedClassRefs(
			PersistenceUnit persistenceUnit) {
		return persistenceUnit.getSpecifiedClassRefs().iterator();
	}

	public static Iterator<PersistentAttribute> getAllAttributes(
			PersistentType persistentType) {
		return persistentType.getAllAttributes().iterator();
	}

	/**
	 * Follows a three-step chain from the attribute to its resource attribute, then to its type
	 * binding, then to the qualified name; each link must be non-null, or the call fails at that
	 * step.
	 */
	public static String getTypeNameFromJavaSpecifiedPersistentAttribute(
			JavaSpecifiedPersistentAttribute attribute) {
		return attribute.getResourceAttribute()
				.getTypeBinding().getQualifiedName();
	}

	/**
	 * Reads the converter class through the mapping's converter object, so the mapping must return
	 * a converter here.
	 */
	public static Class<? extends Converter> getConverterType(
			ConvertibleMapping mapping) {
		return mapping.getConverter().getConverterType();
	}

	/**
	 * A null project or a project with no context root yields null without touching the model;
	 * otherwise the context root is fetched again to return its persistence.xml.
	 */
	public static PersistenceXml getPersistenceXml(JpaProject jpaProject) {
		return (jpaProject != null)
				&& (jpaProject.getContextRoot() != null) ? jpaProject
				.getContextRoot().getPersistenceXml() : null;
	}

	/**
	 * Returns the node's structure type as a Class, which callers can compare with
	 * JpaStructureNode subtypes.
	 */
	public static Class<? extends JpaStructureNode> getType(JpaStructureNode node) {
		return node.getStructureType();
	}

	public static void synchronizeWithResourceModel(JpaProject jpaProject) {
		// Skips the sync for a null project or a missing context root; otherwise the context model
		// is synchronized with the resource model under a NullProgressMonitor, which reports no
		// progress.
		if ((jpaProject != null) && (jpaProject.getContextRoot() != null)) {
			jpaProject.getContextRoot().synchronizeWithResourceModel(
					new NullProgressMonitor());
		}
	}
	
	/**
	 * Synchronizes one mapping file reference, also without progress reporting; unlike the project
	 * overload there is no null guard, so the reference must be non-null.
	 */
	public static void synchronizeWithResourceModel(MappingFileRef mappingFileRef) {
		mappingFileRef.synchronizeWithResourceModel(new NullProgressMonitor());
	}
}
