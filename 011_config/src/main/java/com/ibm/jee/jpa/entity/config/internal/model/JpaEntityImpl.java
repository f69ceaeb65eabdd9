/*
 * Wraps one JPA persistent type, from either Java annotations or an orm.xml file, and derives
 * cached views of it: attribute wrappers, fields flattened out of embedded and embedded-id
 * classes, relationships, primary keys, named queries, names, the Java type and the project. Most
 * getters check a cache field and fill it on first use. Attributes, embedded attributes and
 * relationships are always built together in a single pass by initializeIfNeeded. refresh clears
 * the cached fields so later calls rebuild them from the persistent type. The setters for keys and
 * the version attribute change the mapping keys on the attribute wrappers already built.
 */
package com.ibm.jee.jpa.entity.config.internal.model;

import com.ibm.jee.jpa.compatibility.utility.DaliMethodResolver;
import com.ibm.jee.jpa.entity.config.internal.JpaEntityConfigPlugin;
import com.ibm.jee.jpa.entity.config.internal.util.InternalJpaProjectUtil;
import com.ibm.jee.jpa.entity.config.model.AbstractJpaBaseObject;
import com.ibm.jee.jpa.entity.config.model.IJpaAttribute;
import com.ibm.jee.jpa.entity.config.model.IJpaEntity;
import com.ibm.jee.jpa.entity.config.model.IJpaNamedQuery;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.Signature;
import org.eclipse.jpt.jpa.core.JpaProject;
import org.eclipse.jpt.jpa.core.MappingKeys;
import org.eclipse.jpt.jpa.core.context.AttributeMapping;
import org.eclipse.jpt.jpa.core.context.Entity;
import org.eclipse.jpt.jpa.core.context.MappingFile;
import org.eclipse.jpt.jpa.core.context.NamedQuery;
import org.eclipse.jpt.jpa.core.context.PersistentAttribute;
import org.eclipse.jpt.jpa.core.context.PersistentType;
import org.eclipse.jpt.jpa.core.context.RelationshipMapping;
import org.eclipse.jpt.jpa.core.context.SpecifiedPersistentAttribute;
import org.eclipse.jpt.jpa.core.context.TypeMapping;
import org.eclipse.jpt.jpa.core.context.java.JavaPersistentType;
import org.eclipse.jpt.jpa.core.context.java.JavaSpecifiedPersistentAttribute;
import org.eclipse.jpt.jpa.core.context.orm.EntityMappings;
import org.eclipse.jpt.jpa.core.context.orm.OrmPersistentAttribute;
import org.eclipse.jpt.jpa.core.context.orm.OrmPersistentType;
import org.eclipse.jpt.jpa.core.context.orm.OrmXml;
import org.eclipse.jpt.jpa.core.context.persistence.ClassRef;
import org.eclipse.jpt.jpa.core.context.persistence.MappingFileRef;
import org.eclipse.jpt.jpa.core.context.persistence.PersistenceUnit;
import org.eclipse.jpt.jpa.core.context.persistence.PersistenceXml;

/**
 * Entity model over a PersistentType. It sorts by simple name. Equality uses the persistent type
 * or the string form of its resource, and hashCode follows the same rule.
 */
public class JpaEntityImpl extends AbstractJpaBaseObject implements
		IJpaEntity, Comparable<JpaEntityImpl> {

	/**
	 * Interface-typed copy of attributeImpls, filled on first getAttributes call and cleared
	 * whenever attributeImpls is rebuilt.
	 */
	private List<IJpaAttribute> attributes;

	private List<IJpaNamedQuery> namedQueries;

	/**
	 * Interface-typed copy of primaryKeyAttributeImpls, cleared when new keys are set.
	 */
	private List<IJpaAttribute> primaryKeyAttibutes;

	/**
	 * All attribute wrappers. Fields of embedded and embedded-id classes appear here in place of
	 * the embedding attribute itself; null means not built yet.
	 */
	private List<JpaAttributeImpl> attributeImpls;
	/**
	 * Only the wrappers flattened out of embedded and embedded-id attributes, a subset of
	 * attributeImpls.
	 */
	private List<JpaAttributeImpl> embeddedAttributeImpls;
	private List<JpaNamedQueryImpl> namedQueryImpls;

	private String fullyQualifiedEntityName;

	/**
	 * Set only when the entity has more than one primary key attribute, or through setIdClass.
	 */
	private String idClass;

	private IType iType;

	/**
	 * First attribute reporting isOCC; stays null when none does, so each getOCCAttribute call
	 * scans again.
	 */
	private JpaAttributeImpl occAttribute;

	private String persistentUnitName;

	private List<JpaAttributeImpl> primaryKeyAttributeImpls;

	private IProject project;

	private List<JpaRelationshipImpl> relationshipImpls;

	private IResource resource;

	private String shortName;

	/**
	 * Source of every derived value; never reassigned.
	 */
	private final PersistentType type;

	public JpaEntityImpl(final PersistentType type) {
		this.type = type;
	}

	/**
	 * Compares simple names with String ordering, so Address sorts before Customer. Same-named
	 * classes from different packages compare as 0.
	 */
	public int compareTo(final JpaEntityImpl o) {
		return getShortName().compareTo(o.getShortName());
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof JpaEntityImpl) {
			boolean result = false;
			// Identical persistent type objects are equal without looking at resources.
			if (type.equals(((JpaEntityImpl)o).getPersistentType())) {
				result = true;
			}else{
				// With different type objects, both must report resources whose string forms
				// match; a null resource on this side makes the result false.
				String typePath = type.getResource()==null?null:type.getResource().toString();
				PersistentType persistentType = ((JpaEntityImpl)o).getPersistentType();
				String oPath = (persistentType!=null && persistentType.getResource()!=null)?persistentType.getResource().toString():null;
				result = typePath!=null && typePath.equals(oPath);
			}
			return result;
		}
		
		return false;
	}

	public List<JpaAttributeImpl> getAttributeImpls() {
		if (attributeImpls == null) {
			// Builds attributeImpls, relationshipImpls and embeddedAttributeImpls in one pass.
			initializeIfNeeded();
		}
		return attributeImpls;
	}

	public List<IJpaAttribute> getAttributes() {
		if (attributes == null) {
			// A snapshot copy; it is replaced only after a rebuild or refresh sets attributes back
			// to null.
			attributes = new ArrayList<IJpaAttribute>();
			List<JpaAttributeImpl> tempAttributeImpls = getAttributeImpls();
			attributes.addAll(tempAttributeImpls);

		}
		return attributes;
	}

	public List<JpaAttributeImpl> getEmbeddedAttributeImpls() {
		if (embeddedAttributeImpls == null) {
			initializeIfNeeded();
		}
		return embeddedAttributeImpls;
	}

	/**
	 * Recursively collects wrappers for the fields of the class that an embedded attribute refers
	 * to, each tagged with jpaAttributeInfo as parent. Only the first persistence unit is
	 * consulted. It searches its class refs first, then its orm.xml mapping files, and appends
	 * matches from both. When removeNonEmbeddedAttributes is false, the search accepts types of
	 * any mapping kind, not just embeddables.
	 */
	private List<JpaAttributeImpl> getEmbeddedAttributeImpls(JpaProject jpaProject,
			AttributeMapping mapping, JpaAttributeImpl jpaAttributeInfo, boolean removeNonEmbeddedAttributes) {
		List<JpaAttributeImpl> cols = new ArrayList<JpaAttributeImpl>();
		if (jpaProject != null) {
			final PersistenceXml persistenceXml = DaliMethodResolver.getPersistenceXml(jpaProject);
			if (persistenceXml != null) {
				final PersistenceUnit persistenceUnit;
				final ListIterator<PersistenceUnit> persistenceUnits = (ListIterator) DaliMethodResolver.getPersistentUnits(persistenceXml.getRoot());
				if (persistenceUnits.hasNext()) {
					persistenceUnit = persistenceUnits.next();
					if (persistenceUnit != null) {
						
						// The attribute's declared type name is what identifies the embeddable
						// class to expand.
						SpecifiedPersistentAttribute persistentAttribute = mapping.getPersistentAttribute();
						String embeddedIdClassType = "";
						if (persistentAttribute instanceof JavaSpecifiedPersistentAttribute ){
							embeddedIdClassType = DaliMethodResolver.getTypeNameFromJavaSpecifiedPersistentAttribute((JavaSpecifiedPersistentAttribute)persistentAttribute);
						}else if(persistentAttribute instanceof OrmPersistentAttribute){
							embeddedIdClassType = DaliMethodResolver.getTypeNameFromJavaSpecifiedPersistentAttribute(((OrmPersistentAttribute)persistentAttribute).getJavaPersistentAttribute());
						}


						/*
						 * Find from ClassRefs
						 */
						Iterator<ClassRef> classRefs = DaliMethodResolver.getClassRefs(persistenceUnit);
						while(classRefs.hasNext()){
							ClassRef classRef = classRefs.next();
							// Skips class refs with no resolved Java type, and non-embeddable
							// types while the filter is on.
							if(classRef.getJavaPersistentType()!=null && ("embeddable".equals(classRef.getJavaPersistentType().getMappingKey()) || !removeNonEmbeddedAttributes)){
								JavaPersistentType javaPersistentType = classRef.getJavaPersistentType();
								String name = javaPersistentType.getName();
								if(name.equals(embeddedIdClassType)){
									Iterator<PersistentAttribute> iter2 = DaliMethodResolver.getAllAttributes(javaPersistentType);
									while(iter2.hasNext()){
										try{
											final PersistentAttribute jpAtt = iter2
													.next();
											AttributeMapping mapping2 = jpAtt.getMapping();
											// A nested embedded field is expanded in turn but
											// keeps the outermost parent. For example,
											// Customer.address of type Address containing geo of
											// type Geo yields Geo's fields with parent address.
											if (mapping2.getKey() != MappingKeys.NULL_TYPE_MAPPING_KEY && mapping2.getKey().equals("embedded")) {
												cols.addAll(getEmbeddedAttributeImpls(jpaProject, mapping2, jpaAttributeInfo, removeNonEmbeddedAttributes));
											}else{
												cols.add(new JpaAttributeImpl(jpAtt, jpaAttributeInfo));
											}
										}catch(NoSuchElementException e){
											e.printStackTrace();
											break;
										}
									}	
								}
							}
						}


						/*
						 * Find from List<MappingFileRef>
						 */

						Iterator<MappingFileRef> mappingFiles =  DaliMethodResolver.getMappingFileRefs(persistenceUnit);
						while(mappingFiles.hasNext()){
							MappingFileRef mappingFileRef = mappingFiles.next();
							MappingFile mappingFile = mappingFileRef.getMappingFile();
							// Only orm.xml mapping files are searched; other mapping file kinds
							// are passed over.
							if(mappingFile != null && mappingFile instanceof OrmXml){
								OrmXml ormXml = (OrmXml) mappingFile;
								EntityMappings entityMappings = ormXml.getRoot();
								if(entityMappings != null){
									// Same matching and recursion as the class ref search, applied
									// to persistent types declared in the mapping file.
									Iterator<OrmPersistentType> persistentTypes = entityMappings.getPersistentTypes().iterator();
									while(persistentTypes.hasNext()){
										OrmPersistentType ormPersistentType = persistentTypes.next();
										if("embeddable".equals(ormPersistentType.getMappingKey()) || !removeNonEmbeddedAttributes){
											String name = ormPersistentType.getName();
											if(name.equals(embeddedIdClassType)){
												Iterator<PersistentAttribute> iter2 = DaliMethodResolver.getAllAttributes(ormPersistentType);
												while(iter2.hasNext()){
													try{
														final PersistentAttribute jpAtt = iter2
																.next();
														AttributeMapping mapping2 = jpAtt.getMapping();
														if (mapping2.getKey() != MappingKeys.NULL_TYPE_MAPPING_KEY && mapping2.getKey().equals("embedded")) {
															cols.addAll(getEmbeddedAttributeImpls(jpaProject, mapping2, jpaAttributeInfo, removeNonEmbeddedAttributes));
														}else{
															cols.add(new JpaAttributeImpl(jpAtt, jpaAttributeInfo));
														}
													}catch(NoSuchElementException e){
														break;
													}
												}
											}	
										}
									}
								}
								
							}
						}

						
					}
				}
			}
		}
		return cols;
	}
	/**
	 * Get Full Qualified EntityName
	 * @return the fullyQualifiedEntityName
	 */
	public String getFullyQualifiedEntityName() {
		if (fullyQualifiedEntityName == null) {
			fullyQualifiedEntityName = type.getName();
		}
		return fullyQualifiedEntityName;
	}

	/**
	 * Get the primary keys fully qualified class name if more than one primary
	 * key, null otherwise
	 * @return the idClass
	 */
	public String getIdClass() {
		// With one key or none, idClass stays null and is recomputed on each call. With keys
		// orderId and lineNo, it returns the name in the entity's id class reference.
		if (idClass == null) {
			List<JpaAttributeImpl> primaryKeyAttributes = getPrimaryKeyAttributeImpls();
			if (primaryKeyAttributes != null
			    && !primaryKeyAttributes.isEmpty()
					&& primaryKeyAttributes.size() > 1) {
				// Types whose mapping is not an Entity leave idClass null.
				final TypeMapping mapping = type.getMapping();
				if (mapping instanceof Entity) {
					final Entity entity = (Entity)mapping;
					idClass = entity.getIdClassReference().getIdClassName();
				}

			}
		}
		return idClass;
	}

	public IType getIType() {
		if (iType == null) {
			// Resolves the class through the Java model of the entity's project.
			IJavaProject javaProject = JavaCore.create(getProject());
			try {
				iType = javaProject.findType(getFullyQualifiedEntityName());
			} catch (JavaModelException e) {
				// On failure iType stays null, so the next call tries the lookup again.
				JpaEntityConfigPlugin.logException(e);
			}
		}
		return iType;
	}

	public IResource getJavaResource() {
		if (resource == null) {


			resource = getJavaResourceFromPersistentType(type);
		}
		return resource;
	}

	/**
	 * A Java type gives its own resource. An orm.xml type gives the resource of the Java type
	 * behind it, or null if none. Any other type gives null.
	 */
	private IResource getJavaResourceFromPersistentType(PersistentType type) {
		if (type instanceof JavaPersistentType) {
			return type.getResource();
		} else if (type instanceof OrmPersistentType) {
			JavaPersistentType javaPersistenceType = ((OrmPersistentType) type)
					.getJavaPersistentType();
			if (javaPersistenceType != null) {
				return javaPersistenceType.getResource();
			}

		}
		return null;
	}

	public JpaProject getJpaProject() {
		return type.getJpaProject();
	}

	public List<IJpaNamedQuery> getNamedQueries() {
		if (namedQueries == null) {
			namedQueries = new ArrayList<IJpaNamedQuery>();
			List<JpaNamedQueryImpl> tempNamedQueryImpls = getNamedQueryImpls();
			// Snapshot copy; setNamedQueries clears it so the next call copies the new list.
			namedQueries.addAll(tempNamedQueryImpls);

		}
		return namedQueries;
	}

	private List<JpaNamedQueryImpl> getNamedQueriesFromPersistentType() {
		List<JpaNamedQueryImpl> tempList = new ArrayList<JpaNamedQueryImpl>();
		if (type != null) {
			final TypeMapping mapping = type.getMapping();
			if (mapping instanceof Entity) {
				final Entity currentEntity = (Entity)mapping;
				
				// Reads the named queries from the entity's query container; types whose mapping
				// is not an Entity yield an empty list.
				ListIterator<NamedQuery> queries = (ListIterator) DaliMethodResolver.getNamedQueries(currentEntity.getQueryContainer());
				while(queries.hasNext()){					
					NamedQuery query = queries.next();
					// Queries without a name are left out.
					if(query.getName()!=null){
						JpaNamedQueryImpl newNamedQuery = new JpaNamedQueryImpl(this, query.getName(), query.getQuery());
						tempList.add(newNamedQuery);
					}
				}	
			}
		}
		return tempList;
	}

	public List<JpaNamedQueryImpl> getNamedQueryImpls() {
		if (namedQueryImpls == null) {
			namedQueryImpls = getNamedQueriesFromPersistentType();
		}
		return namedQueryImpls;
	}

	public JpaAttributeImpl getOCCAttribute() {
		if (occAttribute == null) {
			// The loop reads attributeImpls directly, so the build must happen first.
			initializeIfNeeded();
			for (JpaAttributeImpl attribute : attributeImpls) {
				if (attribute.isOCC()) {
					occAttribute = attribute;
					break;
				}
			}
		}
		return occAttribute;
	}

	public PersistentType getPersistentType() {
		return type;
	}

	/**
	 * @return the persistentUnitName
	 */
	public String getPersistentUnitName() {
		if (persistentUnitName == null) {
			// Computed once by the project utility and cached until refresh.
			persistentUnitName = InternalJpaProjectUtil
					.getPersistentUnitName(this);
		}
		return persistentUnitName;
	}

	public List<IJpaAttribute> getPrimaryKeyAttibutes() {
		if (primaryKeyAttibutes == null) {
			primaryKeyAttibutes = new ArrayList<IJpaAttribute>();
			List<JpaAttributeImpl> keyAttributes = getPrimaryKeyAttributeImpls();
			primaryKeyAttibutes.addAll(keyAttributes);
		}
		return primaryKeyAttibutes;
	}

	public List<JpaAttributeImpl> getPrimaryKeyAttributeImpls() {
		if (primaryKeyAttributeImpls == null) {
			// Ensures attributeImpls exists before filtering it by isPrimaryKey.
			initializeIfNeeded();
			primaryKeyAttributeImpls = new ArrayList<JpaAttributeImpl>();
			for (JpaAttributeImpl element : attributeImpls) {
				if (element.isPrimaryKey()) {
					primaryKeyAttributeImpls.add(element);
				}
			}
		}
		return primaryKeyAttributeImpls;
	}

	public IProject getProject() {
		if (project == null) {
			// Prefers the project owning the Java resource, and falls back to the JPA project's
			// project when there is no resource.
			IResource javaResource = getJavaResource();
			if (javaResource != null) {
				project = javaResource.getProject();
			} else {
				JpaProject jpaProject = type.getJpaProject();
				if (jpaProject != null) {
					project = jpaProject.getProject();
				}
			}
		}
		return project;
	}

	public List<JpaRelationshipImpl> getRelationshipImpls() {
		if (relationshipImpls == null) {
			initializeIfNeeded();
		}
		return relationshipImpls;
	}

	public String getShortName() {
		if (shortName == null) {
			shortName = type.getSimpleName();
		}
		return shortName;
	}

	/**
	 * Returns the entity name from the annotation or XML if given, else the mapping's default
	 * name, else the simple class name. For example, a name of Cust gives Cust, and no name
	 * usually gives the default. Returns the empty string only when type is null.
	 */
	public String getSpecifiedName() {
		
		String name = "";
		if (type != null) {
			final TypeMapping mapping = type.getMapping();
			if (mapping instanceof Entity) {
				name = ((Entity)mapping).getSpecifiedName();
				if(name==null ||name.length()==0){
					name = ((Entity)mapping).getDefaultName();
				}
			}
			if(name==null){
				name = getShortName();
			}
		}
		
		return name;
		
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.jee.jpa.entity.config.model.IJpaEntity#getTypeForComplexAttribute
	 * (java.lang.String)
	 */
	public String getTypeForComplexAttribute(
			String fullyQualifiedEmbeddedAttirbuteName) {
		// Splits a dotted path such as Order.id.lineNo into tokens. Token 1 (id) names the parent
		// attribute and the last token (lineNo) names the property. Middle tokens after index 1
		// are not used.
		ArrayList<String> propertyList = new ArrayList<String>();
		StringTokenizer toker = new StringTokenizer(
				fullyQualifiedEmbeddedAttirbuteName, ".");
		while (toker.hasMoreElements()) {
			propertyList.add(toker.nextToken());
		}

		// Paths with fewer than three tokens return null.
		if (propertyList.size() > 2) {
			String embeddedId = propertyList.get(1);
			String embeddedPropertyName = propertyList.get(propertyList.size() - 1);

			/*
			 * Find the embedded id attribute
			 */
			Iterator<JpaAttributeImpl> attributes = getAttributeImpls()
					.iterator();
			while (attributes.hasNext()) {

				// Only flattened fields carry a parent, so this finds wrappers that came out of an
				// embedded class and checks which parent they point to.
				final JpaAttributeImpl jpAttParent = attributes.next().getParentAttribute();

				// loop over the attributes and find the parent attribute
				// the parent attribute is an embedded id, attribute, one
				// to one, one to many, many to one or many to many
				// When you find that, search the embedded attributes for
				// the property's type
				if(jpAttParent == null){
					continue;
				}
				String attName = jpAttParent.getAttributeName();
				if(!embeddedId.equals(attName)){
					continue;
				}
				String mappingKey = jpAttParent.getMappingKey();
				// The parent must be an embedded, embedded-id or relationship mapping for its
				// fields to be searched.
				if (mappingKey != MappingKeys.NULL_TYPE_MAPPING_KEY
						&& (mappingKey.equals("embeddedId")
								|| mappingKey.equals("embedded")
								|| mappingKey.equals("oneToOne")
								|| mappingKey.equals("oneToMany")
								|| mappingKey.equals("manyToOne") || mappingKey
								.equals("manyToMany"))) {
					List<JpaAttributeImpl> embeddedAttributes = getEmbeddedAttributeImpls();

					for (JpaAttributeImpl jpaAttributeInfo : embeddedAttributes) {
						String attributeName = jpaAttributeInfo.getAttributeName();
						if (attributeName != null) {
							// Compares only the part after the last dot of each field name with
							// the property.
							attributeName = Signature.getSimpleName(attributeName);
							if (attributeName.equals(embeddedPropertyName)) {
								// The search covers all embedded wrappers, not just those of this
								// parent, and returns the first name match.
								return jpaAttributeInfo.getAttributeType();
							}
						}
					}
					
				}
				// Stops at the first attribute whose parent name matches, whether or not a type
				// was found.
				break;				
			}
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// Hashes the resource string when there is one, which keeps equal entities with matching
		// resource paths in the same hash bucket.
		return type.getResource()==null ? type.hashCode() : type.getResource().toString().hashCode();
	}

	/**
	 * Rebuilds the three attribute lists from every attribute of the type, using each attribute's
	 * Java-side mapping. It clears the interface copy so getAttributes recopies it.
	 */
	private void initializeAttributesAndRelationships() {
		if (type != null) {
			attributes = null;
			attributeImpls = new ArrayList<JpaAttributeImpl>();
			relationshipImpls = new ArrayList<JpaRelationshipImpl>();
			embeddedAttributeImpls = new ArrayList<JpaAttributeImpl>();
			
			JpaProject jpaProject = type.getJpaProject();

			Iterator<PersistentAttribute> iter = DaliMethodResolver.getAllAttributes(type);
			while(iter.hasNext()){
				final PersistentAttribute jpAtt = iter.next().getJavaPersistentAttribute();
				final AttributeMapping mapping = jpAtt.getMapping();		
				String mappingKey = mapping.getKey();
				// Embedded and embedded-id attributes are replaced by their class's fields, added
				// to both lists, with a new wrapper of the attribute as parent.
				if (mappingKey != MappingKeys.NULL_TYPE_MAPPING_KEY && mappingKey.equals("embedded")) {
					
					List<JpaAttributeImpl> embedded = getEmbeddedAttributeImpls(jpaProject, mapping, new JpaAttributeImpl(jpAtt), true);
					embeddedAttributeImpls.addAll(embedded);
					attributeImpls.addAll(embedded);
				}else if (mappingKey != MappingKeys.NULL_TYPE_MAPPING_KEY && mappingKey.equals("embeddedId")) {
					List<JpaAttributeImpl> embedded = getEmbeddedAttributeImpls(jpaProject, mapping, new JpaAttributeImpl(jpAtt), true);
					embeddedAttributeImpls.addAll(embedded);
					attributeImpls.addAll(embedded);
				}else if(mappingKey != MappingKeys.NULL_ATTRIBUTE_MAPPING_KEY &&
					(mappingKey.equals("oneToOne") ||
					mappingKey.equals("oneToMany") ||
					mappingKey.equals("manyToOne") ||
					mappingKey.equals("manyToMany"))){
					// this is a relationship
					relationshipImpls.add(new JpaRelationshipImpl((RelationshipMapping) mapping, null, JpaRelationshipImpl.RELATIONSHIP_STATE.EXISTING));
					attributeImpls.add(new JpaAttributeImpl(jpAtt));

				}else{
					attributeImpls.add(new JpaAttributeImpl(jpAtt));
				}
					
			}

		}
	}

	private void initializeIfNeeded() {
		// A null in any of the three lists rebuilds all of them, so setRelationshipImpls(null)
		// also rebuilds the attributes on the next call.
		if (attributeImpls == null || relationshipImpls == null || embeddedAttributeImpls == null) {
			initializeAttributesAndRelationships();
		}
	}

	public boolean isOrmPersistentType() {
		return type instanceof OrmPersistentType;
	}

	public boolean isSourceEntity() {
		boolean result = false;
		// Returns false when the class cannot be found, and true only for a type read from source
		// rather than a binary class.
		IType entityType = getIType();
		if (entityType != null) {
			result = !entityType.isBinary();
		}
		return result;
	}

	/**
	 * Clears every cached field except iType, which keeps its first successful lookup.
	 */
	public void refresh() {
		attributeImpls = null;
		embeddedAttributeImpls = null;
		namedQueryImpls = null;
		attributes = null;
		namedQueries = null;
		primaryKeyAttibutes = null;
		fullyQualifiedEntityName = null;
		idClass = null;
		occAttribute = null;
		persistentUnitName = null;
		primaryKeyAttributeImpls = null;
		project = null;
		relationshipImpls = null;
		resource = null;
		shortName = null;

	}

	/**
	 * @param idClass
	 *            the idClass to set
	 */
	public void setIdClass(final String idClass) {
		// Overrides the derived value; getIdClass returns it while it is non-null.
		this.idClass = idClass;
	}

	public void setNamedQueries(final List<JpaNamedQueryImpl> newQueries) {
		// Stores the caller's list as is, and clears the interface copy so it is rebuilt from the
		// new list.
		namedQueryImpls = newQueries;
		namedQueries = null;
	}

	/**
	 * Requires attributeImpls to be built already, since it is read without initializeIfNeeded.
	 * The matching attribute becomes version, and every other version attribute loses its mapping.
	 * Passing null clears them all.
	 */
	public void setOCCAttribute(JpaAttributeImpl occAtt) {
		for (JpaAttributeImpl attribute : attributeImpls) {
			if (attribute.equals(occAtt)) {
				attribute.setMappingKey("version");
			} else if (attribute.isOCC()) {
				attribute.setMappingKey(MappingKeys.NULL_ATTRIBUTE_MAPPING_KEY);
			}
		}
		// Clearing the cache makes the next getOCCAttribute rescan the updated mapping keys.
		occAttribute = null;
	}

	/**
	 * Stores keys as given, and keys must be non-null whenever attributes exist. For attributes a
	 * (currently id) and b with keys [b], b becomes id and a loses its mapping. Members of a
	 * composite key are left unchanged either way.
	 */
	public void setPrimaryKeyAttributeImpls(List<JpaAttributeImpl> keys) {
		primaryKeyAttibutes = null;
		initializeIfNeeded();
		boolean found = false;
		primaryKeyAttributeImpls = keys;
		if (attributeImpls != null) {
			for (JpaAttributeImpl attribute : attributeImpls) {
				for (JpaAttributeImpl keyAttribute : keys) {
					if (attribute.equals(keyAttribute)) {
						found = true;
						break;
					}
				}
				if (found) {
					if (!attribute.isPartOfCompositePrimaryKey()) {
						attribute.setMappingKey("id");
					}
				} else if (attribute.isPrimaryKey()
						&& !attribute.isPartOfCompositePrimaryKey()) {
					attribute
							.setMappingKey(MappingKeys.NULL_ATTRIBUTE_MAPPING_KEY);
				}
				// Resets the flag so each attribute is tested against the keys on its own.
				found = false;
			}
		}

	}

	/**
	 * Replaces the relationship list without touching the attributes; a null value makes the next
	 * initializeIfNeeded rebuild everything.
	 */
	public void setRelationshipImpls(List<JpaRelationshipImpl> relationships) {
		this.relationshipImpls = relationships;
	}

}
