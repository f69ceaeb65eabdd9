/*
 * Applies an entity configuration model to the entity's Java source and to its JPA context model,
 * and is run as a Command. run opens the entity's compilation unit and stops if the edit is
 * refused. It then pushes attribute mapping keys into the context model and, for entities not
 * mapped in orm.xml, regenerates equals/hashCode, converts java.sql temporal fields and rewrites
 * relationship fields in this entity and in the related one. Afterwards it reconciles named
 * queries, creates or clears an id class, and saves orm.xml resources last. getCompilationUnit
 * queues every orm.xml-mapped entity it opens in ormXMLEntities, and saveOrmXmlEntities drains
 * that queue, so saving must follow every source step.
 */
package com.ibm.jee.jpa.entity.config.internal.codegen;

import com.ibm.jee.jpa.compatibility.utility.DaliMethodResolver;
import com.ibm.jee.jpa.entity.config.internal.JpaEntityConfigPlugin;
import com.ibm.jee.jpa.entity.config.internal.codegen.template.DataParameter;
import com.ibm.jee.jpa.entity.config.internal.codegen.template.IdClass;
import com.ibm.jee.jpa.entity.config.internal.codegen.template.IdClassTemplateHelper;
import com.ibm.jee.jpa.entity.config.internal.model.JpaAttributeImpl;
import com.ibm.jee.jpa.entity.config.internal.model.JpaEntityImpl;
import com.ibm.jee.jpa.entity.config.internal.model.JpaNamedQueryImpl;
import com.ibm.jee.jpa.entity.config.internal.model.JpaRelationshipImpl;
import com.ibm.jee.jpa.entity.config.internal.model.JpaRelationshipImpl.RELATIONSHIP_CARDINALITY;
import com.ibm.jee.jpa.entity.config.internal.model.JpaRelationshipImpl.RELATIONSHIP_DIRECTIONALITY;
import com.ibm.jee.jpa.entity.config.internal.model.JpaRelationshipImpl.RELATIONSHIP_FETCH_TYPE;
import com.ibm.jee.jpa.entity.config.internal.model.JpaRelationshipImpl.RELATIONSHIP_STATE;
import com.ibm.jee.jpa.entity.config.internal.model.JpaRelationshipMappingImpl;
import com.ibm.jee.jpa.entity.config.internal.nls.Messages;
import com.ibm.jee.jpa.entity.config.internal.util.EntityConfigAnnotationUtil;
import com.ibm.jee.jpa.entity.config.internal.util.EntityModificationUtil;
import com.ibm.jee.jpa.entity.config.internal.util.InternalJpaProjectUtil;
import com.ibm.jee.jpa.entity.config.jdt.IJpaCompilationUnitManager;
import com.ibm.jee.jpa.entity.config.jdt.JDTAnnotationUtil;
import com.ibm.jee.jpa.entity.config.jdt.JDTModificationUtil;
import com.ibm.jee.jpa.entity.config.model.IJpaNamedQuery.NAMED_QUERY_TEMPORAL_TYPE;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.Signature;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.AbstractTypeDeclaration;
import org.eclipse.jdt.core.dom.Annotation;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.IVariableBinding;
import org.eclipse.jdt.core.dom.NodeFinder;
import org.eclipse.jdt.internal.corext.codemanipulation.CodeGenerationSettings;
import org.eclipse.jdt.internal.corext.codemanipulation.GenerateHashCodeEqualsOperation;
import org.eclipse.jdt.internal.corext.dom.ASTNodes;
import org.eclipse.jdt.internal.ui.preferences.JavaPreferencesSettings;
import org.eclipse.jpt.common.core.resource.xml.JptXmlResource;
import org.eclipse.jpt.common.utility.command.Command;
import org.eclipse.jpt.jpa.core.MappingKeys;
import org.eclipse.jpt.jpa.core.context.AttributeMapping;
import org.eclipse.jpt.jpa.core.context.BaseTemporalConverter;
import org.eclipse.jpt.jpa.core.context.ConvertibleMapping;
import org.eclipse.jpt.jpa.core.context.Entity;
import org.eclipse.jpt.jpa.core.context.MultiRelationshipMapping;
import org.eclipse.jpt.jpa.core.context.NamedQuery;
import org.eclipse.jpt.jpa.core.context.PersistentAttribute;
import org.eclipse.jpt.jpa.core.context.QueryContainer;
import org.eclipse.jpt.jpa.core.context.RelationshipMapping;
import org.eclipse.jpt.jpa.core.context.TemporalType;
import org.eclipse.jpt.jpa.core.context.TypeMapping;
import org.eclipse.jpt.jpa.core.context.java.JavaManyToManyMapping;
import org.eclipse.jpt.jpa.core.context.java.JavaManyToOneMapping;
import org.eclipse.jpt.jpa.core.context.java.JavaOneToManyMapping;
import org.eclipse.jpt.jpa.core.context.java.JavaOneToOneMapping;
import org.eclipse.jpt.jpa.core.context.java.JavaSpecifiedJoinColumn;
import org.eclipse.jpt.jpa.core.context.java.JavaSpecifiedPersistentAttribute;
import org.eclipse.jpt.jpa.core.context.orm.OrmPersistentAttribute;
import org.eclipse.jst.common.jdt.internal.javalite.JavaLiteUtilities;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.wst.common.componentcore.ComponentCore;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;

/**
 * Build one per entity and start it through execute or run. The three option flags and the
 * primary-key count are read in the constructor, so later changes to those entity properties are
 * not seen by this operation.
 */
public class EntityConfigCodeGenOperation implements Command {

	private static final String LIST = "List"; //$NON-NLS-1$
	private static final String DOT_JAVA = ".java"; //$NON-NLS-1$
	private static final String END_STATEMENT = ";"; //$NON-NLS-1$
	private static final String EQUAL_SIGN = " = "; //$NON-NLS-1$
	private static final String EQUALS = "equals"; //$NON-NLS-1$
	private static final String HASH_CODE = "hashCode"; //$NON-NLS-1$
	/**
	 * Appended to the entity's short name to name the generated id class, so entity Order gets
	 * OrderPK in the entity's package.
	 */
	private static final String ID_CLASS_NAME_SUFFIX = "PK"; //$NON-NLS-1$
	private static final String JAVA_SQL_DATE = "java.sql.Date"; //$NON-NLS-1$
	private static final String JAVA_SQL_TIME = "java.sql.Time"; //$NON-NLS-1$
	private static final String JAVA_SQL_TIMESTAMP = "java.sql.Timestamp"; //$NON-NLS-1$
	private static final String JAVA_UTIL_DATE = "java.util.Date"; //$NON-NLS-1$
	private static final String JAVA_UTIL_LIST = "java.util.List"; //$NON-NLS-1$
	private static final String OBJECT = "Object"; //$NON-NLS-1$
	private static final String PRIVATE_MODIFIER = "private"; //$NON-NLS-1$
	private static final String PUBLIC_MODIFIER = "public"; //$NON-NLS-1$
	/**
	 * Prefix for generated getter bodies: with field "order" and END_STATEMENT appended, the body
	 * becomes "\treturn this.order;". THIS on the next line builds setter bodies the same way,
	 * e.g. "\tthis.order = order;".
	 */
	private static final String RETURN_THIS = "\treturn this."; //$NON-NLS-1$
	private static final String THIS = "\tthis."; //$NON-NLS-1$
	private static final String VOID_RETURN_TYPE = "void"; //$NON-NLS-1$
	private static final String EMPTY = ""; //$NON-NLS-1$

	private final JpaEntityImpl entity;
	/**
	 * Length of "javax.persistence.", which is 18. substring(JPA_PACKAGE_INDEX) turns
	 * "javax.persistence.OneToMany" into "OneToMany" and "javax.persistence.FetchType.LAZY" into
	 * "FetchType.LAZY", so generated annotations use simple names backed by the imports created
	 * next to them.
	 */
	private final int JPA_PACKAGE_INDEX = "javax.persistence.".length(); //$NON-NLS-1$
	/**
	 * Number of primary-key attributes when the operation was built; setPrimaryKeyIdClass compares
	 * it with the current list to decide whether an id class is generated or cleared.
	 */
	private final int primaryKeyPropertySetCount;
	private boolean requiresEqualsMethod = false;
	private boolean useJavaTemporalTypes = false;
	private final IJpaCompilationUnitManager compManager;
	/**
	 * Entities mapped in orm.xml, added by getCompilationUnit each time it opens one, so an entity
	 * can appear more than once; saveOrmXmlEntities saves their resources and then empties the
	 * list.
	 */
	private final List<JpaEntityImpl> ormXMLEntities;
	private final boolean useListsInsteadOfSets;

	/**
	 * Used only by execute; run receives its monitor as an argument instead.
	 */
	protected IProgressMonitor monitor;

	/**
	 * Class for holding the information for java date type mappings
	 * 
	 */
	private class DateTimeConverter {
		/**
		 * Attribute paired with its java.sql type name, so updateToJavaDates can choose the
		 * conversion after the attribute list has been filtered.
		 */
		public JpaAttributeImpl jpaAttribute;
		public String resolvedType;

		DateTimeConverter(JpaAttributeImpl attribute, String resolvedType) {
			this.jpaAttribute = attribute;
			this.resolvedType = resolvedType;
		}
	}

	/**
	 * Keeps the entity and the shared compilation unit manager for the whole run, and reads the
	 * equals, temporal-type and list options from the entity's boolean properties under the quoted
	 * keys.
	 */
	public EntityConfigCodeGenOperation(JpaEntityImpl entity,
			IJpaCompilationUnitManager compManager, IProgressMonitor monitor) {
		this.entity = entity;
		this.compManager = compManager;
		this.monitor = monitor;
		this.ormXMLEntities = new ArrayList<JpaEntityImpl>();

		this.primaryKeyPropertySetCount = entity.getPrimaryKeyAttributeImpls()
				.size();
		this.requiresEqualsMethod = entity
				.getBooleanProperty("IJpaEntityConfigDataModelProperties.updateEntityWithEqualsMethod"); //$NON-NLS-1$
		this.useJavaTemporalTypes = entity
				.getBooleanProperty("IJpaEntityConfigDataModelProperties.updateEntityWithJavaTemporalTypes"); //$NON-NLS-1$

		useListsInsteadOfSets = entity
				.getBooleanProperty("IJpaEntityConfigDataModelProperties.updateEntityWithJavaLists"); //$NON-NLS-1$
	}

	/**
	 * Generates equals and hashCode in type over the fields named by primaryKeyAttributes, using
	 * the JDT hash/equals operation, which needs a parsed CompilationUnit with resolved bindings.
	 * A null or empty key list, a type declaration that cannot be found, or a type with no
	 * declared fields all end with no change. JavaModelException and CoreException are only
	 * printed, not rethrown.
	 */
	private void createEqualsHash(final IType type,
			List<JpaAttributeImpl> primaryKeyAttributes) {
		if ((primaryKeyAttributes != null) && (primaryKeyAttributes.size() > 0)) {
			// Bindings must be resolved because the JDT operation works on ITypeBinding and
			// IVariableBinding values rather than source text; JLS3 is the language level used for
			// this parse.
			final ASTParser parser = ASTParser.newParser(AST.JLS3);
			parser.setSource(type.getCompilationUnit());
			parser.setResolveBindings(true);
			CompilationUnit fUnit = (CompilationUnit) parser.createAST(null);

			ITypeBinding fTypeBinding = null;
			IVariableBinding[] declaredFields = null;
			try {
				// NodeFinder returns the node covering the type's name range, and
				// ASTNodes.getParent climbs from it to the enclosing class, enum or annotation
				// declaration that owns that name.
				AbstractTypeDeclaration declaration = (AbstractTypeDeclaration) ASTNodes
						.getParent(NodeFinder.perform(fUnit,
								type.getNameRange()),
								AbstractTypeDeclaration.class);
				if (declaration != null) {
					fTypeBinding = declaration.resolveBinding();
				}
				if (fTypeBinding != null) {
					declaredFields = fTypeBinding.getDeclaredFields();
				}
			} catch (JavaModelException e) {
				e.printStackTrace();
			}

			if (declaredFields != null && declaredFields.length > 0) {
				ArrayList<IVariableBinding> bindingsList = new ArrayList<IVariableBinding>();
				// Parts of a composite primary key are represented once, by
				// their parent attribute.
				boolean compositeAdded = false;

				for (JpaAttributeImpl jpaAtt : primaryKeyAttributes) {
					String attName = null;

					// Only the first part of a composite key contributes, and it contributes its
					// parent's name. For example, parts x and y of parent "id" plus a plain key
					// "code" give the names "id" and "code", so the embedded id field is listed
					// once.
					if (jpaAtt.isPartOfCompositePrimaryKey()) {
						if (!compositeAdded) {
							attName = jpaAtt.getParentAttribute()
									.getAttributeName();
							compositeAdded = true;
						}
					} else {
						attName = jpaAtt.getAttributeName();
					}

					if (attName != null) {
						// Loop through the fields to get the IVariableBindings
						// so we
						// only pass on the ones we want to generate
						// equals/hashCode on.
						for (IVariableBinding variableBinding : declaredFields) {
							// Names are matched exactly against the declared fields. An attribute
							// with no same-named field is skipped, so the generated methods can
							// cover fewer fields than there are key attributes.
							if (attName.equals(variableBinding.getName())) {
								bindingsList.add(variableBinding);
								break;
							}
						}
					}
				}

				// Convert the ArrayList to an Array of Fields.
				IVariableBinding variableBindings[] = bindingsList
						.toArray(new IVariableBinding[0]);

				try {
					// Code-generation settings come from the project's preferences, but
					// createComments is forced on whatever the project preference says.
					final CodeGenerationSettings settings = JavaPreferencesSettings
							.getCodeGenerationSettings(type.getJavaProject());
					settings.createComments = true;

					final GenerateHashCodeEqualsOperation operation = new GenerateHashCodeEqualsOperation(
							fTypeBinding, variableBindings, fUnit, null,
							settings, true, false, true, true, true);
					operation.setUseBlocksForThen(true);

					// Need to run this on the UI thread.
					Display.getDefault().syncExec(new Runnable() {
						public void run() {
							try {
								operation.run(new NullProgressMonitor());
							} catch (CoreException e) {
								e.printStackTrace();
							}
						}
					});
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}
		}
	}

	/**
	 * Gets the source folder for the specified project.
	 */
	private IContainer getSourceFolder(IProject project) {
		// Starts from the project itself as the fallback container. For a project with no virtual
		// component, the first source entry of the raw class path is used with its project segment
		// dropped, so "/Shop/src" becomes folder "src". For a component project, the first Java
		// source container reported by JavaLiteUtilities is used. A JavaModelException while
		// reading the class path counts as an empty class path.
		IContainer container = project;
		IJavaProject jproject = JavaCore.create(project);

		IVirtualComponent vc = ComponentCore.createComponent(project);
		if (vc == null) {
			// Not a component project; use the first source entry of the raw
			// class path
			IClasspathEntry[] classpath;
			try {
				classpath = jproject.getRawClasspath();
			} catch (JavaModelException jme) {
				classpath = new IClasspathEntry[0];
			}

			for (IClasspathEntry entry : classpath) {
				if (entry.getEntryKind() == IClasspathEntry.CPE_SOURCE) {
					IPath path = entry.getPath().removeFirstSegments(1);
					container = project.getFolder(path);
					if (container != null)
						break;
				}
			}

		} else {
			// Use Java Lite library to get the
			// proper java source containers for multiple source folder cases
			container = JavaLiteUtilities.getJavaSourceContainers(vc).get(0);
		}

		return container;
	}

	/**
	 * Builds the id class for a multi-attribute primary key and returns its simple name, not a
	 * qualified one. Each key attribute becomes a DataParameter with its name and fully resolved
	 * type, and the IdClass template renders the source. JDTModificationUtil then writes it as
	 * <ShortName>PK.java in the entity's package under the project's source folder, and
	 * equals/hashCode are generated in it over the same key attributes.
	 */
	private String createIDClass(IProgressMonitor monitor) {
		// Generate an id class from the primary key attributes.

		List<DataParameter> dataParameters = new ArrayList<DataParameter>();
		List<String> resolvedTypesToImport = new ArrayList<String>();
		for (JpaAttributeImpl attr : entity.getPrimaryKeyAttributeImpls()) {
			DataParameter param = new DataParameter();
			param.setName(attr.getAttributeName());
			param.setFullyResolvedType(attr.getAttributeType());
			if (!resolvedTypesToImport.contains(attr.getAttributeType())) {
				resolvedTypesToImport.add(attr.getAttributeType());
			}
			dataParameters.add(param);
		}

		IdClassTemplateHelper helper = new IdClassTemplateHelper();

		String entityPackage = entity.getFullyQualifiedEntityName();

		// Get rid of the 'EntityName' and keep just the package
		int lastIndex = entityPackage.lastIndexOf('.');

		if (lastIndex != -1) {
			entityPackage = entityPackage.substring(0, lastIndex);
		}

		String idClassName = entity.getShortName() + ID_CLASS_NAME_SUFFIX;
		String idClassJavaName = idClassName + DOT_JAVA;

		// Path does not split on dots, so the package stays one segment: "com.shop" plus
		// "OrderPK.java" gives "com.shop/OrderPK.java". The check below drops a first segment
		// equal to the source folder's name.
		IPath classpath = new Path(entityPackage).append(idClassJavaName);

		IProject project = entity.getProject();
		IFolder sourceFolder = (IFolder) getSourceFolder(project);
		IJavaProject jProject = JavaCore.create(project);
		// The package fragment root for the source folder is where createClass places the package
		// and the new file.
		IPackageFragmentRoot packageFragmentRoot = jProject
				.getPackageFragmentRoot(sourceFolder);

		if (classpath.segmentCount() > 0) {
			if (classpath.segment(0).equals(sourceFolder.getName())) {
				classpath = classpath.removeFirstSegments(1);
			}
		}

		helper.setPackageName(entityPackage);
		helper.setIdClassName(idClassName);
		helper.setFullyQualifiedEntityName(entity.getFullyQualifiedEntityName());
		helper.setDataParameters(dataParameters);

		IdClass idClass = new IdClass();
		String contents = idClass.generate(helper);

		ICompilationUnit idClassCU = JDTModificationUtil.createClass(
				entity.getProject(), classpath, packageFragmentRoot,
				entityPackage, idClassJavaName, contents, true, true, monitor);

		// findPrimaryType gives the top-level type matching the file name, which is the id class
		// just rendered, so equals/hashCode land in the id class and not in the entity.
		if (idClassCU != null) {
			IType idClassType = idClassCU.findPrimaryType();
			createEqualsHash(idClassType, entity.getPrimaryKeyAttributeImpls());
		}

		return idClassName;
	}

	// Adds the inverse side of a bidirectional one-to-one relationship
	private void createRelationshipEntity(ICompilationUnit cu,
			JpaEntityImpl entity, String mappedBy, RELATIONSHIP_CARDINALITY multiplicity,
			IProgressMonitor monitor) throws JavaModelException {
		// Writes into cu (the related entity) a field typed with the entity passed in, named after
		// its lower-cased short name, with a public getter and setter. Only ONE_TO_ONE gets an
		// annotation, @OneToOne(mappedBy = the owning field's name). The entity parameter shadows
		// the field of the same name; callers pass the owning entity. The import lets the getter
		// return the short name.
		JDTModificationUtil.createImport(cu,
				entity.getFullyQualifiedEntityName(), false, monitor);

		IType type = cu.findPrimaryType();

		List<Annotation> annotations = new ArrayList<Annotation>();
		// OneToOne
		if (multiplicity == RELATIONSHIP_CARDINALITY.ONE_TO_ONE) {
			JDTModificationUtil.createImport(cu, "javax.persistence.OneToOne", false, monitor); //$NON-NLS-1$
			annotations
					.add(JDTAnnotationUtil.createNormalAnnotation("javax.persistence.OneToOne" //$NON-NLS-1$
							.substring(JPA_PACKAGE_INDEX), new String[] {
							"mappedBy", }, new String[] { mappedBy }, //$NON-NLS-1$
							new JDTAnnotationUtil.ANNOTATION_TYPE[] { JDTAnnotationUtil.ANNOTATION_TYPE.STRING }));
		}

		// "Order" yields "order", which getUniqueDataName then checks against the fields already
		// in the type.
		String newFieldName = entity.getShortName().toLowerCase();

		// See if this class has fields that are have the same name.
		newFieldName = EntityModificationUtil.getUniqueDataName(newFieldName,
				type.getFields());

		JDTModificationUtil.createField(cu, annotations, PRIVATE_MODIFIER,
				entity.getFullyQualifiedEntityName(), newFieldName, monitor);

		// Create getter and setter methods
		String methodName = EntityModificationUtil.getMethodName(newFieldName,
				true);

		JDTModificationUtil.updateMethod(cu, null, null, PUBLIC_MODIFIER,
				entity.getShortName(), methodName, new String[] {},
				new String[] {}, null, RETURN_THIS + newFieldName
						+ END_STATEMENT, false, monitor);

		// The setter's parameter type is read back from the field just created, so it matches that
		// field's signature. If the field cannot be found, the type stays the empty string.
		methodName = EntityModificationUtil.getMethodName(newFieldName, false);
		String newFieldType = EMPTY;
		IField field = type.getField(newFieldName);
		if (field.exists()) {
			newFieldType = field.getTypeSignature();
		}

		JDTModificationUtil.updateMethod(cu, null, null, PUBLIC_MODIFIER,
				VOID_RETURN_TYPE, methodName,
				new String[] { newFieldName },
				new String[] { newFieldType }, null, THIS + newFieldName
						+ EQUAL_SIGN + newFieldName + END_STATEMENT, false,
				monitor);
	}

	// Adds a List valued relationship field with getter and setter, and
	// returns the name of the new field
	private String createRelationshipEntityList(ICompilationUnit cu,
			JpaEntityImpl foreignEntity, String mappedBy, RELATIONSHIP_CARDINALITY multiplicity,
			RELATIONSHIP_FETCH_TYPE fetchType, IProgressMonitor monitor)
			throws JavaModelException {

		// Chooses the annotation by multiplicity. ONE_TO_MANY and MANY_TO_ONE both give OneToMany,
		// because this method always writes the collection side. MANY_TO_MANY gives ManyToMany,
		// and ONE_TO_ONE gives no annotation. mappedBy is written only when not null, and fetch
		// only for LAZY or EAGER; DEFAULT without mappedBy gives a marker annotation. LAZY with
		// mappedBy "order" yields @OneToMany(mappedBy = "order", fetch = FetchType.LAZY), with
		// FetchType imported only when used.
		List<Annotation> annotations = new ArrayList<Annotation>();

		if (multiplicity == RELATIONSHIP_CARDINALITY.ONE_TO_MANY
				|| multiplicity == RELATIONSHIP_CARDINALITY.MANY_TO_ONE) {

			JDTModificationUtil.createImport(cu, "javax.persistence.OneToMany", false, //$NON-NLS-1$
					monitor);

			// fetchType must not be null: a switch on a null enum value throws
			// NullPointerException.
			switch (fetchType) {
			case LAZY:
				JDTModificationUtil.createImport(cu, "javax.persistence.FetchType", false, //$NON-NLS-1$
						monitor);
				if (mappedBy != null) {
					annotations.add(JDTAnnotationUtil
							.createNormalAnnotation(
									"javax.persistence.OneToMany".substring(JPA_PACKAGE_INDEX), //$NON-NLS-1$
									new String[] { "mappedBy", "fetch" }, //$NON-NLS-1$ //$NON-NLS-2$
									new String[] {
											mappedBy,
											"javax.persistence.FetchType.LAZY" //$NON-NLS-1$
													.substring(JPA_PACKAGE_INDEX) },
									new JDTAnnotationUtil.ANNOTATION_TYPE[] { JDTAnnotationUtil.ANNOTATION_TYPE.STRING,
											JDTAnnotationUtil.ANNOTATION_TYPE.NAME }));
				} else {
					annotations.add(JDTAnnotationUtil
							.createNormalAnnotation(
									"javax.persistence.OneToMany".substring(JPA_PACKAGE_INDEX), //$NON-NLS-1$
									new String[] { "fetch" }, //$NON-NLS-1$
									new String[] { "javax.persistence.FetchType.LAZY" //$NON-NLS-1$
											.substring(JPA_PACKAGE_INDEX) },
									new JDTAnnotationUtil.ANNOTATION_TYPE[] { JDTAnnotationUtil.ANNOTATION_TYPE.NAME }));
				}
				break;

			case EAGER:
				JDTModificationUtil.createImport(cu, "javax.persistence.FetchType", false, //$NON-NLS-1$
						monitor);
				if (mappedBy != null) {
					annotations.add(JDTAnnotationUtil
							.createNormalAnnotation(
									"javax.persistence.OneToMany".substring(JPA_PACKAGE_INDEX), //$NON-NLS-1$
									new String[] { "mappedBy", "fetch" }, //$NON-NLS-1$ //$NON-NLS-2$
									new String[] {
											mappedBy,
											"javax.persistence.FetchType.EAGER" //$NON-NLS-1$
													.substring(JPA_PACKAGE_INDEX) },
									new JDTAnnotationUtil.ANNOTATION_TYPE[] { JDTAnnotationUtil.ANNOTATION_TYPE.STRING,
											JDTAnnotationUtil.ANNOTATION_TYPE.NAME }));
				} else {
					annotations.add(JDTAnnotationUtil
							.createNormalAnnotation(
									"javax.persistence.OneToMany".substring(JPA_PACKAGE_INDEX), //$NON-NLS-1$
									new String[] { "fetch" }, //$NON-NLS-1$
									new String[] { "javax.persistence.FetchType.EAGER" //$NON-NLS-1$
											.substring(JPA_PACKAGE_INDEX) },
									new JDTAnnotationUtil.ANNOTATION_TYPE[] { JDTAnnotationUtil.ANNOTATION_TYPE.NAME }));
				}
				break;

			case DEFAULT:
				if (mappedBy != null) {
					annotations.add(JDTAnnotationUtil
							.createNormalAnnotation("javax.persistence.OneToMany" //$NON-NLS-1$
									.substring(JPA_PACKAGE_INDEX),
									new String[] { "mappedBy" }, //$NON-NLS-1$
									new String[] { mappedBy },
									new JDTAnnotationUtil.ANNOTATION_TYPE[] { JDTAnnotationUtil.ANNOTATION_TYPE.STRING }));
				} else {
					annotations.add(JDTAnnotationUtil
							.createMarkerAnnotation("javax.persistence.OneToMany" //$NON-NLS-1$
									.substring(JPA_PACKAGE_INDEX)));
				}
				break;
			}

		} else if (multiplicity == RELATIONSHIP_CARDINALITY.MANY_TO_MANY) {
			JDTModificationUtil.createImport(cu, "javax.persistence.ManyToMany", false, //$NON-NLS-1$
					monitor);

			if (mappedBy != null) {
				switch (fetchType) {
				case LAZY:
					JDTModificationUtil.createImport(cu, "javax.persistence.FetchType", //$NON-NLS-1$
							false, monitor);
					annotations.add(JDTAnnotationUtil
							.createNormalAnnotation("javax.persistence.ManyToMany" //$NON-NLS-1$
									.substring(JPA_PACKAGE_INDEX),
									new String[] { "mappedBy", "fetch" }, //$NON-NLS-1$ //$NON-NLS-2$
									new String[] {
											mappedBy,
											"javax.persistence.FetchType.LAZY" //$NON-NLS-1$
													.substring(JPA_PACKAGE_INDEX) },
									new JDTAnnotationUtil.ANNOTATION_TYPE[] { JDTAnnotationUtil.ANNOTATION_TYPE.STRING,
											JDTAnnotationUtil.ANNOTATION_TYPE.NAME }));
					break;

				case EAGER:
					JDTModificationUtil.createImport(cu, "javax.persistence.FetchType", //$NON-NLS-1$
							false, monitor);
					annotations.add(JDTAnnotationUtil
							.createNormalAnnotation("javax.persistence.ManyToMany" //$NON-NLS-1$
									.substring(JPA_PACKAGE_INDEX),
									new String[] { "mappedBy", "fetch" }, //$NON-NLS-1$ //$NON-NLS-2$
									new String[] {
											mappedBy,
											"javax.persistence.FetchType.EAGER" //$NON-NLS-1$
													.substring(JPA_PACKAGE_INDEX) },
									new JDTAnnotationUtil.ANNOTATION_TYPE[] { JDTAnnotationUtil.ANNOTATION_TYPE.STRING,
											JDTAnnotationUtil.ANNOTATION_TYPE.NAME }));
					break;

				case DEFAULT:
					annotations
							.add(JDTAnnotationUtil
									.createNormalAnnotation(
											"javax.persistence.ManyToMany" //$NON-NLS-1$
													.substring(JPA_PACKAGE_INDEX),
											new String[] { "mappedBy" }, //$NON-NLS-1$
											new String[] { mappedBy },
											new JDTAnnotationUtil.ANNOTATION_TYPE[] { JDTAnnotationUtil.ANNOTATION_TYPE.STRING }));
					break;
				}
			} else {
				switch (fetchType) {
				case LAZY:
					JDTModificationUtil.createImport(cu, "javax.persistence.FetchType", //$NON-NLS-1$
							false, monitor);
					annotations.add(JDTAnnotationUtil
							.createNormalAnnotation("javax.persistence.ManyToMany" //$NON-NLS-1$
									.substring(JPA_PACKAGE_INDEX),
									new String[] { "fetch" }, //$NON-NLS-1$
									new String[] { "javax.persistence.FetchType.LAZY" //$NON-NLS-1$
											.substring(JPA_PACKAGE_INDEX) },
									new JDTAnnotationUtil.ANNOTATION_TYPE[] { JDTAnnotationUtil.ANNOTATION_TYPE.NAME }));
					break;

				case EAGER:
					JDTModificationUtil.createImport(cu, "javax.persistence.FetchType", //$NON-NLS-1$
							false, monitor);
					annotations.add(JDTAnnotationUtil
							.createNormalAnnotation("javax.persistence.ManyToMany" //$NON-NLS-1$
									.substring(JPA_PACKAGE_INDEX),
									new String[] { "fetch" }, //$NON-NLS-1$
									new String[] { "javax.persistence.FetchType.EAGER" //$NON-NLS-1$
											.substring(JPA_PACKAGE_INDEX) },
									new JDTAnnotationUtil.ANNOTATION_TYPE[] { JDTAnnotationUtil.ANNOTATION_TYPE.NAME }));
					break;
				case DEFAULT:
					annotations.add(JDTAnnotationUtil
							.createMarkerAnnotation("javax.persistence.ManyToMany" //$NON-NLS-1$
									.substring(JPA_PACKAGE_INDEX)));
					break;
				}
			}

		}

		// Imported for every multiplicity, since the generated field is always a List.
		JDTModificationUtil.createImport(cu, JAVA_UTIL_LIST, false, monitor);

		// The field name
		String newFieldName = foreignEntity.getShortName().toLowerCase() + LIST;

		// See if this class has fields that are have the same name.
		newFieldName = EntityModificationUtil.getUniqueDataName(newFieldName,
				cu.findPrimaryType().getFields());

		// The field is declared with the fully qualified element type. The getter below returns
		// "List<Item>" by simple name, which relies on the java.util.List and foreign-entity
		// imports created in this method.
		JDTModificationUtil.createField(cu, annotations, PRIVATE_MODIFIER,
				JAVA_UTIL_LIST + '<'
						+ foreignEntity.getFullyQualifiedEntityName() + '>',
				newFieldName, monitor);

		JDTModificationUtil.createImport(cu,
				foreignEntity.getFullyQualifiedEntityName(), false, monitor);

		// Create getter and setter methods
		String methodName = EntityModificationUtil.getMethodName(newFieldName,
				true);

		JDTModificationUtil.updateMethod(cu, null, null, PUBLIC_MODIFIER, LIST
				+ '<' + foreignEntity.getShortName() + '>', methodName,
				new String[] {}, new String[] {}, null, RETURN_THIS
						+ newFieldName + END_STATEMENT, false, monitor);

		methodName = EntityModificationUtil.getMethodName(newFieldName, false);

		String newFieldType = EMPTY;
		IType type = cu.findPrimaryType();
		if (type != null) {
			IField field = type.getField(newFieldName);
			if (field.exists()) {
				newFieldType = field.getTypeSignature();
			}
		}

		JDTModificationUtil.updateMethod(cu, null, null, PUBLIC_MODIFIER,
				VOID_RETURN_TYPE, methodName,
				new String[] { newFieldName },
				new String[] { newFieldType }, null, THIS + newFieldName
						+ EQUAL_SIGN + newFieldName + END_STATEMENT, false,
				monitor);

		// Returned so handleAddedRelationship can pass it as the mappedBy of the inverse list it
		// creates for MANY_TO_MANY.
		return newFieldName;
	}

	/**
	 * Opens the entity's compilation unit through the shared manager, writable only when the
	 * entity's mapping is not in orm.xml. orm.xml-mapped entities are opened read-only here and
	 * queued in ormXMLEntities so run can save their XML at the end.
	 */
	private ICompilationUnit getCompilationUnit(JpaEntityImpl entity, IProgressMonitor monitor) {
		boolean writeAccess = !entity.isOrmPersistentType();
		
		if( !writeAccess ) {
			ormXMLEntities.add(entity);
		}

		ICompilationUnit entityCU = compManager.getCompilationUnit(
				(IFile) entity.getJavaResource(), writeAccess, monitor);

		return entityCU;
	}

	/**
	 * Writes a new relationship into source, choosing by cardinality the side that holds the join
	 * column. ONE_TO_ONE and MANY_TO_ONE put the join field in this entity and, when
	 * bidirectional, an inverse field in the related entity that names it in mappedBy. ONE_TO_MANY
	 * puts a list here; when bidirectional, the ManyToOne join field goes into the related entity
	 * first so its name can be the list's mappedBy. MANY_TO_MANY puts an unmapped list here and,
	 * when bidirectional, an inverse list naming it. Inverse sides are skipped for orm.xml-mapped
	 * related entities.
	 */
	private void handleAddedRelationship(ICompilationUnit entityCU,
			JpaRelationshipImpl relationship, IProgressMonitor monitor)
			throws JavaModelException {
		JpaEntityImpl relationshipEntity = relationship.getEntity();

		ICompilationUnit relationshipEntityCU = null;
		// Opened before the cardinality is checked, so an orm.xml-mapped related entity is queued
		// for saving even in branches that never edit it.
		relationshipEntityCU = getCompilationUnit(
				relationshipEntity, monitor);

		
		List<JpaRelationshipMappingImpl> mappings = relationship.getAttributeMappings();

		if (relationship.getCardinality() == RELATIONSHIP_CARDINALITY.ONE_TO_ONE) {
			String mappedBy = updateForeignKey(entityCU, mappings,
					relationshipEntity, RELATIONSHIP_CARDINALITY.ONE_TO_ONE, monitor);
			if (!relationshipEntity.isOrmPersistentType() && relationship
					.getDirectionality() == RELATIONSHIP_DIRECTIONALITY.BIDIRECTIONAL) {
				createRelationshipEntity(relationshipEntityCU, entity,
						mappedBy, RELATIONSHIP_CARDINALITY.ONE_TO_ONE, monitor);
			}
		} else if (relationship.getCardinality() == RELATIONSHIP_CARDINALITY.ONE_TO_MANY) {
			if (!relationshipEntity.isOrmPersistentType() && relationship
					.getDirectionality() == RELATIONSHIP_DIRECTIONALITY.BIDIRECTIONAL) {
				// Here updateForeignKey gets the related entity's unit and this entity as the
				// foreign entity, the reverse of the ONE_TO_ONE and MANY_TO_ONE branches.
				String mappedBy = updateForeignKey(relationshipEntityCU, mappings,
						entity, RELATIONSHIP_CARDINALITY.ONE_TO_MANY, monitor);
				createRelationshipEntityList(entityCU, relationshipEntity,
						mappedBy, RELATIONSHIP_CARDINALITY.ONE_TO_MANY, relationship.getFetchType(), monitor);
			} else {
				createRelationshipEntityList(entityCU, relationshipEntity, null,
						RELATIONSHIP_CARDINALITY.ONE_TO_MANY, relationship.getFetchType(), monitor);
			}
		} else if (relationship.getCardinality() == RELATIONSHIP_CARDINALITY.MANY_TO_ONE) {
			String mappedBy = updateForeignKey(entityCU, mappings, relationshipEntity,
					RELATIONSHIP_CARDINALITY.MANY_TO_ONE, monitor);
			if (!relationshipEntity.isOrmPersistentType() && relationship
					.getDirectionality() == RELATIONSHIP_DIRECTIONALITY.BIDIRECTIONAL) {
				createRelationshipEntityList(relationshipEntityCU, entity,
						mappedBy, RELATIONSHIP_CARDINALITY.MANY_TO_ONE, relationship.getFetchType(), monitor);
			}
		} else if (relationship.getCardinality() == RELATIONSHIP_CARDINALITY.MANY_TO_MANY) {
			// The returned list field name becomes the mappedBy of the inverse list created in the
			// related entity.
			String mappedBy = createRelationshipEntityList(entityCU,
					relationshipEntity, null, RELATIONSHIP_CARDINALITY.MANY_TO_MANY, relationship.getFetchType(),
					monitor);
			if (!relationshipEntity.isOrmPersistentType() && relationship
					.getDirectionality() == RELATIONSHIP_DIRECTIONALITY.BIDIRECTIONAL) {
				createRelationshipEntityList(relationshipEntityCU, entity,
						mappedBy, RELATIONSHIP_CARDINALITY.MANY_TO_MANY, relationship.getFetchType(), monitor);
			}
		}

	}

	/**
	 * Acts only when the list option is set. ONE_TO_MANY and MANY_TO_MANY fields are retyped to
	 * java.util.List by updateToUseJavaLists; other cardinalities, or a cleared option, leave
	 * existing relationships untouched.
	 */
	private void handleExistingRelationship(ICompilationUnit entityCU,
			JpaRelationshipImpl relationship, IProgressMonitor monitor)
			throws JavaModelException {
		if (useListsInsteadOfSets) {
			if (relationship.getCardinality() == RELATIONSHIP_CARDINALITY.ONE_TO_MANY) {
				if (useListsInsteadOfSets) {
					updateToUseJavaLists(entityCU, relationship
							.getRelationshipMapping(), monitor);
				}
			} else if (relationship.getCardinality() == RELATIONSHIP_CARDINALITY.MANY_TO_MANY) {
				if (useListsInsteadOfSets) {
					updateToUseJavaLists(entityCU, relationship
							.getRelationshipMapping(), monitor);
				}
			}
		}
	}

	/**
	 * Handles each relationship of the entity once, in list order, dispatching on its status.
	 * Statuses other than NEW, EXISTING and REMOVED are ignored, and a null list does nothing.
	 */
	@SuppressWarnings("unchecked")
	private void handleRelationships(ICompilationUnit entityCU,
			IProgressMonitor monitor) throws JavaModelException {
		List<JpaRelationshipImpl> relationships = entity.getRelationshipImpls();

		if (relationships != null) {
			for (ListIterator<JpaRelationshipImpl> iter = relationships
					.listIterator(); iter.hasNext();) {
				JpaRelationshipImpl relationship = iter.next();

				RELATIONSHIP_STATE status = relationship.getStatus();
				if (status == RELATIONSHIP_STATE.NEW) {
					handleAddedRelationship(entityCU, relationship, monitor);
				} else if (status == RELATIONSHIP_STATE.EXISTING) {
					handleExistingRelationship(entityCU, relationship, monitor);
				} else if (status == RELATIONSHIP_STATE.REMOVED) {
					// Take care of any necessary clean up if the relationship
					// has changed.
					handleRemovedRelationship(entityCU, relationship, monitor);
				}
			}
		}
	}

	/**
	 * Removes a many-to-many relationship from both entities' source. The mapping's mappedBy picks
	 * the owner: null means this entity owns it; otherwise the related entity does and the two
	 * mappings are swapped. On each side the getter, the setter (only when the field's type was
	 * found), the field and the ManyToMany import are deleted. The inverse side is skipped when no
	 * matching mapping is found.
	 */
	@SuppressWarnings("rawtypes")
	private void handleRemovedManyToManyRelationship(
			ICompilationUnit entityCU, JpaRelationshipImpl relationship,
			IProgressMonitor monitor) throws JavaModelException {
		JpaEntityImpl relationshipEntity = relationship.getEntity();

		ICompilationUnit relationshipEntityCU = null;
		relationshipEntityCU = getCompilationUnit(
				relationshipEntity, monitor);

		ICompilationUnit owningEntityCU = null;
		ICompilationUnit nonOwningEntityCU = null;

		JavaManyToManyMapping owningManyToMany = (JavaManyToManyMapping) relationship
				.getRelationshipMapping();
		String mappedBy = owningManyToMany.getRelationship()
				.getMappedByStrategy().getMappedByAttribute();

		// The inverse mapping is the first JavaManyToManyMapping in the related entity whose
		// resolved target has the same persistent type as this entity, compared by identity.
		JavaManyToManyMapping nonOwningManyToMany = null;
		List<JpaRelationshipImpl> otherRelationships = relationshipEntity.getRelationshipImpls();
		for( JpaRelationshipImpl otherRelationship : otherRelationships ) {
			RelationshipMapping otherMapping = otherRelationship.getRelationshipMapping();  
			if( otherMapping instanceof JavaManyToManyMapping && 
					otherMapping.getResolvedTargetEntity() != null &&
					otherMapping.getResolvedTargetEntity().getPersistentType() == entity.getPersistentType() ) {
				nonOwningManyToMany = (JavaManyToManyMapping) otherMapping;
				break;
			}

		}

		if (mappedBy == null) {
			owningEntityCU = entityCU;
			nonOwningEntityCU = relationshipEntityCU;
		} else {
			owningEntityCU = relationshipEntityCU;
			nonOwningEntityCU = entityCU;

			// Swap so that the owningManyToMany is used for the owning side.
			JavaManyToManyMapping temp = owningManyToMany;
			owningManyToMany = nonOwningManyToMany;
			nonOwningManyToMany = temp;
		}

		String attributeNameToRemoveOwning = null;
		String attributeNameToRemoveInverse = null;
		String initialFieldType = null;

		attributeNameToRemoveOwning = owningManyToMany.getPersistentAttribute()
				.getName();

		// Get the initial field type
		IType type = owningEntityCU.findPrimaryType();
		if (type != null) {
			IField field = type.getField(attributeNameToRemoveOwning);
			if (field.exists()) {
				initialFieldType = field.getTypeSignature();
			}
		}

		// Remove setter/getter methods
		JDTModificationUtil.deleteMethod(owningEntityCU,
				EntityModificationUtil.getMethodName(
						attributeNameToRemoveOwning, true), new String[] {},
				new String[] {}, monitor);
		if (initialFieldType != null) {
			JDTModificationUtil.deleteMethod(owningEntityCU,
					EntityModificationUtil.getMethodName(
							attributeNameToRemoveOwning, false),
					new String[] { attributeNameToRemoveOwning },
					new String[] { initialFieldType }, monitor);
		}

		// Remove field
		JDTModificationUtil.deleteField(owningEntityCU,
				attributeNameToRemoveOwning, true, monitor);

		// Remove MANY_TO_MANY imports of the owning side.
		JDTModificationUtil
				.deleteImport(owningEntityCU,
						Signature.createTypeSignature("javax.persistence.ManyToMany", true), //$NON-NLS-1$
						false, monitor);

		// Repeats the same steps on the inverse side, in the non-owning unit.
		if (nonOwningManyToMany != null) {
			attributeNameToRemoveInverse = nonOwningManyToMany
					.getPersistentAttribute().getName();

			// Get the initial field type
			type = nonOwningEntityCU.findPrimaryType();
			if (type != null) {
				IField field = type.getField(attributeNameToRemoveInverse);
				if (field.exists()) {
					initialFieldType = field.getTypeSignature();
				}
			}

			// Remove setter/getter methods
			JDTModificationUtil.deleteMethod(nonOwningEntityCU,
					EntityModificationUtil.getMethodName(
							attributeNameToRemoveInverse, true),
					new String[] {}, new String[] {}, monitor);
			if (initialFieldType != null) {
				JDTModificationUtil.deleteMethod(nonOwningEntityCU,
						EntityModificationUtil.getMethodName(
								attributeNameToRemoveInverse, false),
						new String[] { attributeNameToRemoveInverse },
						new String[] { initialFieldType }, monitor);
			}

			// Remove field
			JDTModificationUtil.deleteField(nonOwningEntityCU,
					attributeNameToRemoveInverse, true, monitor);

			// Remove MANY_TO_MANY imports of the non-owning side
			JDTModificationUtil.deleteImport(nonOwningEntityCU, Signature
					.createTypeSignature("javax.persistence.ManyToMany", true), false, //$NON-NLS-1$
					monitor);
		}

	}

	@SuppressWarnings("rawtypes")
	private void handleRemovedManyToOneRelationship(
			ICompilationUnit entityCU, JpaRelationshipImpl relationship,
			IProgressMonitor monitor) throws JavaModelException {
		JpaEntityImpl relationshipEntity = relationship.getEntity();

		ICompilationUnit relationshipEntityCU = null;
		relationshipEntityCU = getCompilationUnit(
				relationshipEntity, monitor);

		String attributeNameToRemove = null;
		String attributeNameToChange = null;
		String typeToChangeTo = null;
		String initialFieldType = null;

		JavaManyToOneMapping manyToOne = (JavaManyToOneMapping) relationship
				.getRelationshipMapping();

		JavaOneToManyMapping oneToMany = null;
		List<JpaRelationshipImpl> otherRelationships = relationshipEntity.getRelationshipImpls();
		for( JpaRelationshipImpl otherRelationship : otherRelationships ) {
			RelationshipMapping otherMapping = otherRelationship.getRelationshipMapping();  
			if( otherMapping instanceof JavaOneToManyMapping && 
					otherMapping.getResolvedTargetEntity() != null &&
					otherMapping.getResolvedTargetEntity().getPersistentType() == entity.getPersistentType() ) {
				oneToMany = (JavaOneToManyMapping) otherMapping;
				break;
			}
		}

		// Example: field "customer" joined by column "CUST_ID" to an entity keyed by
		// java.lang.Long becomes "Long customer" with @Column(name = "CUST_ID"). A join column
		// already named "customer" gets no Column annotation.
		attributeNameToChange = manyToOne.getPersistentAttribute().getName();

		// Get current field type
		IType type = entityCU.findPrimaryType();
		if (type != null) {
			IField field = type.getField(attributeNameToChange);
			if (field.exists()) {
				initialFieldType = field.getTypeSignature();
			}
		}

		// Needs at least one primary-key attribute on the related entity, and only the first is
		// used; Signature.getSimpleName reduces "java.lang.Long" to "Long".
		typeToChangeTo = relationshipEntity.getPrimaryKeyAttributeImpls().get(0).getAttributeType();

		// Change setter/getter methods
		updateGetterSetterMethods(entityCU, attributeNameToChange,
				initialFieldType, Signature.getSimpleName(typeToChangeTo),
				monitor);

		List<Annotation> annotations = new ArrayList<Annotation>();

		// With zero or several join columns, no Column annotation is added.
		int joinColumnSize = DaliMethodResolver.getJoinColumnSize(manyToOne.getRelationship().getJoinColumnStrategy());
		if (joinColumnSize == 1) {
			Iterator<JavaSpecifiedJoinColumn> jjcIter = DaliMethodResolver.getSpecifiedJoinColumns(manyToOne.getRelationship().getJoinColumnStrategy());
			JavaSpecifiedJoinColumn joinColumn = jjcIter.next();
			String joinColumnName = joinColumn.getName();

			if( !joinColumnName.equals(attributeNameToChange) ) {
				// The join column needs to be qualified.
				JDTModificationUtil.createImport(entityCU, "javax.persistence.Column", false, monitor); //$NON-NLS-1$
				annotations.add(JDTAnnotationUtil.createNormalAnnotation("javax.persistence.Column" //$NON-NLS-1$
								.substring(JPA_PACKAGE_INDEX), new String[] {
								"name", }, new String[] { joinColumn.getName() }, //$NON-NLS-1$
								new JDTAnnotationUtil.ANNOTATION_TYPE[] { JDTAnnotationUtil.ANNOTATION_TYPE.STRING }));
			}
		}

		// Change the field type
		JDTModificationUtil.updateFieldType(entityCU, null, annotations,
				new String[] { "javax.persistence.ManyToOne".substring(JPA_PACKAGE_INDEX), //$NON-NLS-1$
						"javax.persistence.JoinColumn".substring(JPA_PACKAGE_INDEX), }, //$NON-NLS-1$
				Signature.getSimpleName(typeToChangeTo), attributeNameToChange,
				monitor);

		// Remove JoinColumn import
		JDTModificationUtil.deleteImport(entityCU, Signature
				.createTypeSignature("javax.persistence.JoinColumn", true), false, //$NON-NLS-1$
				monitor);
		// deleteImport is given a resolved type signature, "Ljavax.persistence.ManyToOne;" here.
		JDTModificationUtil.deleteImport(entityCU, Signature
				.createTypeSignature("javax.persistence.ManyToOne", true), false, monitor); //$NON-NLS-1$

		// The inverse side is removed in the same order as elsewhere: field type first, then
		// accessors, field and import.
		if (oneToMany != null) {
			attributeNameToRemove = oneToMany.getPersistentAttribute()
					.getName();

			// Get the initial field type
			type = relationshipEntityCU.findPrimaryType();
			if (type != null) {
				IField field = type.getField(attributeNameToRemove);
				if (field.exists()) {
					initialFieldType = field.getTypeSignature();
				}
			}
			// Remove setter/getter methods
			JDTModificationUtil.deleteMethod(relationshipEntityCU,
					EntityModificationUtil.getMethodName(
							attributeNameToRemove, true), new String[] {},
					new String[] {}, monitor);
			if (initialFieldType != null) {
				JDTModificationUtil.deleteMethod(relationshipEntityCU,
						EntityModificationUtil.getMethodName(
								attributeNameToRemove, false),
						new String[] { attributeNameToRemove },
						new String[] { initialFieldType }, monitor);
			}

			// Remove field
			JDTModificationUtil.deleteField(relationshipEntityCU,
					attributeNameToRemove, true, monitor);
			JDTModificationUtil.deleteImport(relationshipEntityCU, Signature
					.createTypeSignature("javax.persistence.OneToMany", true), false, monitor); //$NON-NLS-1$
		}
	}

	@SuppressWarnings("rawtypes")
	private void handleRemovedOneToManyRelationship(
			ICompilationUnit entityCU, JpaRelationshipImpl relationship,
			IProgressMonitor monitor) throws JavaModelException {
		JpaEntityImpl relationshipEntity = relationship.getEntity();

		ICompilationUnit relationshipEntityCU = null;
		relationshipEntityCU = getCompilationUnit(
				relationshipEntity, monitor);

		String attributeNameToRemove = null;
		String attributeNameToChange = null;
		String typeToChangeTo = null;
		String initialFieldType = null;

		JavaOneToManyMapping oneToMany = (JavaOneToManyMapping) relationship
				.getRelationshipMapping();

		// Delete the setter and getter for the field.
		// delete the field
		// delete the imports

		attributeNameToRemove = oneToMany.getPersistentAttribute().getName();

		// Get the initial field type
		IType type = entityCU.findPrimaryType();
		if (type != null) {
			IField field = type.getField(attributeNameToRemove);
			if (field.exists()) {
				initialFieldType = field.getTypeSignature();
			}
		}

		// Remove setter/getter methods
		JDTModificationUtil.deleteMethod(entityCU, EntityModificationUtil
				.getMethodName(attributeNameToRemove, true), new String[] {},
				new String[] {}, monitor);
		if (initialFieldType != null) {
			JDTModificationUtil.deleteMethod(entityCU, EntityModificationUtil
					.getMethodName(attributeNameToRemove, false),
					new String[] { attributeNameToRemove },
					new String[] { initialFieldType }, monitor);
		}

		// Remove field
		JDTModificationUtil.deleteField(entityCU, attributeNameToRemove, true,
				monitor);

		// Remove ONE_TO_MANY import
		JDTModificationUtil
				.deleteImport(entityCU,
						Signature.createTypeSignature("javax.persistence.OneToMany", true), //$NON-NLS-1$
						false, monitor);

		// mappedBy names the field on the related entity, so that is the field changed there. Null
		// or empty ends the method once the list is removed.
		attributeNameToChange = oneToMany.getRelationship()
				.getMappedByStrategy().getMappedByAttribute();

		if (attributeNameToChange != null
				&& attributeNameToChange.length() > 0) {
			// The back-pointing mapping is found the same way as in the other removal methods, by
			// resolved target persistent type. Its join columns decide the Column annotation,
			// while attributeNameToChange names the field.
			JavaManyToOneMapping manyToOne = null;
			List<JpaRelationshipImpl> otherRelationships = relationshipEntity.getRelationshipImpls();
			for( JpaRelationshipImpl otherRelationship : otherRelationships ) {
				RelationshipMapping otherMapping = otherRelationship.getRelationshipMapping();  
				if( otherMapping instanceof JavaManyToOneMapping && 
						otherMapping.getResolvedTargetEntity() != null &&
						otherMapping.getResolvedTargetEntity().getPersistentType() == entity.getPersistentType() ) {
					manyToOne = (JavaManyToOneMapping) otherMapping;
					break;
				}
			}

			// The type comes from this entity here, because the field being reverted referenced
			// this entity.
			typeToChangeTo = entity.getPrimaryKeyAttributeImpls().get(0).getAttributeType();

			List<Annotation> annotations = new ArrayList<Annotation>();

			int joinColumnSize = DaliMethodResolver
					.getJoinColumnSize(manyToOne.getRelationship()
							.getJoinColumnStrategy());
			if (joinColumnSize == 1) {
				Iterator<JavaSpecifiedJoinColumn> jjcIter = DaliMethodResolver
						.getSpecifiedJoinColumns(manyToOne.getRelationship()
								.getJoinColumnStrategy());
				JavaSpecifiedJoinColumn joinColumn = jjcIter.next();
				String joinColumnName = joinColumn.getName();

				if (!joinColumnName.equals(attributeNameToChange)) {
					// The join column needs to be qualified.
					JDTModificationUtil.createImport(entityCU, "javax.persistence.Column", false, //$NON-NLS-1$
							monitor);
					annotations
							.add(JDTAnnotationUtil
									.createNormalAnnotation(
											"javax.persistence.Column" //$NON-NLS-1$
													.substring(JPA_PACKAGE_INDEX),
											new String[] { "name", }, //$NON-NLS-1$
											new String[] { joinColumn.getName() },
											new JDTAnnotationUtil.ANNOTATION_TYPE[] { JDTAnnotationUtil.ANNOTATION_TYPE.STRING }));
				}

			}

			// Accessors are retyped only when the related entity's primary type is found; the
			// field type is changed in either case.
			type = relationshipEntityCU.findPrimaryType();
			if (type != null) {
				IField field = type.getField(attributeNameToChange);
				if (field.exists()) {
					initialFieldType = field.getTypeSignature();
				}

				// Change setter/getter methods
				updateGetterSetterMethods(relationshipEntityCU,
						attributeNameToChange, initialFieldType, Signature
								.getSimpleName(typeToChangeTo), monitor);
			}

			// Change the field type
			JDTModificationUtil.updateFieldType(relationshipEntityCU, null,
					annotations, new String[] {
							"javax.persistence.ManyToOne".substring(JPA_PACKAGE_INDEX), //$NON-NLS-1$
							"javax.persistence.JoinColumn".substring(JPA_PACKAGE_INDEX), }, //$NON-NLS-1$
					Signature.getSimpleName(typeToChangeTo),
					attributeNameToChange, monitor);

			JDTModificationUtil.deleteImport(relationshipEntityCU, Signature
					.createTypeSignature("javax.persistence.ManyToOne", true), false, monitor); //$NON-NLS-1$
			JDTModificationUtil.deleteImport(relationshipEntityCU, Signature
					.createTypeSignature("javax.persistence.JoinColumn", true), false, //$NON-NLS-1$
					monitor);

		}
	}

	/**
	 * Undoes a one-to-one relationship. mappedBy picks the owner as in the many-to-many case. The
	 * owner's field becomes a plain key field typed as the other entity's first primary-key
	 * attribute; OneToOne and JoinColumn are removed, and Column keeps a differently named single
	 * join column. The inverse field, its accessors and the OneToOne import are then deleted from
	 * the other entity.
	 */
	@SuppressWarnings("rawtypes")
	private void handleRemovedOneToOneRelationship(
			ICompilationUnit entityCU, JpaRelationshipImpl relationship,
			IProgressMonitor monitor) throws JavaModelException {
		JpaEntityImpl relationshipEntity = relationship.getEntity();

		ICompilationUnit relationshipEntityCU = null;
		relationshipEntityCU = getCompilationUnit(
				relationshipEntity, monitor);

		String attributeNameToChange = null;
		String typeToChangeTo = null;
		String initialFieldType = null;

		JavaOneToOneMapping owningOneToOne = (JavaOneToOneMapping) relationship
				.getRelationshipMapping();

		String mappedBy = owningOneToOne.getRelationship()
				.getMappedByStrategy().getMappedByAttribute();

		JavaOneToOneMapping nonOwningOneToOne = null;
		List<JpaRelationshipImpl> otherRelationships = relationshipEntity.getRelationshipImpls();
		for( JpaRelationshipImpl otherRelationship : otherRelationships ) {
			RelationshipMapping otherMapping = otherRelationship.getRelationshipMapping();  
			if( otherMapping instanceof JavaOneToOneMapping && 
					otherMapping.getResolvedTargetEntity() != null &&
					otherMapping.getResolvedTargetEntity().getPersistentType() == entity.getPersistentType() ) {
				nonOwningOneToOne = (JavaOneToOneMapping) otherMapping;
				break;
			}
		}

		// If mappedBy is not null then the owner is the relationshipEntity
		JpaEntityImpl owningEntity = null;
		JpaEntityImpl nonOwningEntity = null;
		ICompilationUnit owningEntityCU = null;
		ICompilationUnit nonOwningEntityCU = null;

		// A null mappedBy means the mapping on this entity holds the join column and owns the
		// relationship; otherwise this entity holds the inverse side and the related entity owns
		// it.
		if ( mappedBy == null ) {
			owningEntity = entity;
			owningEntityCU = entityCU;
			nonOwningEntity = relationshipEntity;
			nonOwningEntityCU = relationshipEntityCU;
		} else {
			owningEntity = relationshipEntity;
			owningEntityCU = relationshipEntityCU;
			nonOwningEntity = entity;
			nonOwningEntityCU = entityCU;

			// Swap so that the owningOneToOne is used for the owning side.
			JavaOneToOneMapping temp = owningOneToOne;
			owningOneToOne = nonOwningOneToOne;
			nonOwningOneToOne = temp;
		}

		attributeNameToChange = owningOneToOne.getPersistentAttribute().getName();
		// Get current field type
		IType type = owningEntityCU.findPrimaryType();
		if (type != null) {
			IField field = type.getField(attributeNameToChange);
			if (field.exists()) {
				initialFieldType = field.getTypeSignature();
			}
		}

		// Taken from the non-owning entity, because the owner's field referenced that entity.
		typeToChangeTo = nonOwningEntity.getPrimaryKeyAttributeImpls().get(0).getAttributeType();

		// Change setter/getter methods
		updateGetterSetterMethods(owningEntityCU, attributeNameToChange, initialFieldType,
				Signature.getSimpleName(typeToChangeTo), monitor);

		List<Annotation> annotations = new ArrayList<Annotation>();

		int joinColumnSize = DaliMethodResolver.getJoinColumnSize(owningOneToOne.getRelationship().getJoinColumnStrategy());
		if (joinColumnSize == 1) {
			Iterator<JavaSpecifiedJoinColumn> jjcIter = DaliMethodResolver.getSpecifiedJoinColumns(owningOneToOne.getRelationship().getJoinColumnStrategy());
			JavaSpecifiedJoinColumn joinColumn = jjcIter.next();
			String joinColumnName = joinColumn.getName();

			if( !joinColumnName.equals(attributeNameToChange) ) {
				// The join column needs to be qualified.
				JDTModificationUtil.createImport(owningEntityCU, "javax.persistence.Column", false, monitor); //$NON-NLS-1$
				annotations.add(JDTAnnotationUtil.createNormalAnnotation(
								"javax.persistence.Column".substring(JPA_PACKAGE_INDEX), new String[] { //$NON-NLS-1$
								"name", }, new String[] { joinColumnName }, //$NON-NLS-1$
								new JDTAnnotationUtil.ANNOTATION_TYPE[] { JDTAnnotationUtil.ANNOTATION_TYPE.STRING }));
			}
		}

		// Change the field type
		JDTModificationUtil.updateFieldType(owningEntityCU, null, annotations,
				new String[] { "javax.persistence.OneToOne".substring(JPA_PACKAGE_INDEX), //$NON-NLS-1$
						"javax.persistence.JoinColumn".substring(JPA_PACKAGE_INDEX), }, //$NON-NLS-1$
				Signature.getSimpleName(typeToChangeTo), attributeNameToChange,
				monitor);

		// Remove JoinColumn import
		JDTModificationUtil.deleteImport(owningEntityCU, Signature
				.createTypeSignature("javax.persistence.JoinColumn", true), false, //$NON-NLS-1$
				monitor);
		JDTModificationUtil.deleteImport(owningEntityCU, Signature
				.createTypeSignature("javax.persistence.OneToOne", true), false, monitor); //$NON-NLS-1$

		if( nonOwningOneToOne != null ) {
			attributeNameToChange = nonOwningOneToOne.getPersistentAttribute().getName();

			// Delete the field and setter/getter methods
			JDTModificationUtil.deleteMethod(nonOwningEntityCU,
					EntityModificationUtil.getMethodName(
							attributeNameToChange, true), new String[] {},
							new String[] {}, monitor);
			// The inverse setter is looked up with the unresolved signature of the owner's short
			// name; for Order that is "QOrder;".
			JDTModificationUtil.deleteMethod(nonOwningEntityCU,
					EntityModificationUtil.getMethodName(attributeNameToChange, false),
					new String[] { attributeNameToChange },
					new String[] { Signature.createTypeSignature(owningEntity.getShortName(), false) }, monitor);

			JDTModificationUtil.deleteField(nonOwningEntityCU, attributeNameToChange, true, monitor);
			JDTModificationUtil.deleteImport(nonOwningEntityCU, Signature.createTypeSignature("javax.persistence.OneToOne", true), false, monitor); //$NON-NLS-1$

		}
	}

	/**
	 * Dispatches on cardinality to the removal method for that cardinality; any other value does
	 * nothing.
	 */
	private void handleRemovedRelationship(ICompilationUnit entityCU,
			JpaRelationshipImpl relationship, IProgressMonitor monitor)
			throws JavaModelException {

		if (relationship.getCardinality() == RELATIONSHIP_CARDINALITY.ONE_TO_ONE) {
			handleRemovedOneToOneRelationship(entityCU, relationship, monitor);
		} else if (relationship.getCardinality() == RELATIONSHIP_CARDINALITY.ONE_TO_MANY) {
			handleRemovedOneToManyRelationship(entityCU, relationship, monitor);
		} else if (relationship.getCardinality() == RELATIONSHIP_CARDINALITY.MANY_TO_ONE) {
			handleRemovedManyToOneRelationship(entityCU, relationship, monitor);
		} else if (relationship.getCardinality() == RELATIONSHIP_CARDINALITY.MANY_TO_MANY) {
			handleRemovedManyToManyRelationship(entityCU, relationship, monitor);
		}
	}

	/**
	 * Applies every change in a fixed order. The compilation unit is opened first so
	 * handleValidateEdit can refuse it before anything changes, and mapping keys reach the context
	 * model before source is touched. Source-only steps run just for entities not mapped in
	 * orm.xml, while named queries and the id class apply to both kinds. orm.xml resources are
	 * saved last, after every step that could queue an entity.
	 */
	public void run(IProgressMonitor monitor) throws CoreException {
		final int steps = 5;
		SubMonitor sub = SubMonitor.convert(monitor, steps);
		sub.beginTask(
				NLS.bind(Messages.EntityAnnotationOperation_0, entity
						.getShortName()), 100);

		ICompilationUnit entityCU = null;
		entityCU = getCompilationUnit(entity, sub.newChild(1));

		// A refused edit returns before any change and without saving anything.
		if (!JpaEntityConfigPlugin.handleValidateEdit(entityCU, null)) {
			return;
		}
		
		updateAttributeMappings();
		
		if (!(entity.isOrmPersistentType())) {
			// Don't add equals and hash code method
			// to entities mapped with XML 
			updateEqualsAndHashCodeMethodInEntity(entityCU, sub.newChild(1));

			// Runs only when the temporal option was set at construction.
			if (useJavaTemporalTypes) {
				updateToJavaDates(entityCU, sub.newChild(1));
			}

			handleRelationships(entityCU, sub.newChild(1));
		}
		
		updateNamedQueries(sub.newChild(1));

		setPrimaryKeyIdClass(sub.newChild(1));

		// Force changes to disk for xml entities 
		saveOrmXmlEntities();
		// done is called on the caller's monitor, not on sub.
		monitor.done();
	}

	/**
	 * Saves the orm.xml resources for each queued entity, then clears the queue so a later run of
	 * the same operation does not save them again.
	 */
	private void saveOrmXmlEntities() {
		for( JpaEntityImpl entity : ormXMLEntities ) {
			saveOrmXmlResources(entity);
		}
		
		ormXMLEntities.clear();
	}

	/**
	 * Saves every orm.xml resource of the entity's JPA project, not only the one mapping this
	 * entity; null entries in the set are skipped.
	 */
	private void saveOrmXmlResources(JpaEntityImpl entity) {
		Set<JptXmlResource> ormResources = InternalJpaProjectUtil.getOrmXmlResources(entity.getJpaProject());
		
		for( JptXmlResource ormXMLResource : ormResources ) {
			if( ormXMLResource != null ) {
				try {
					ormXMLResource.save(null);
				} catch (IOException e) {
					// An IOException from one save is rethrown unchecked, which stops the
					// remaining saves.
					throw new RuntimeException(e);
				}
			}
		}
	}

	/**
	 * Decides the id class from the primary-key attributes. Several key attributes whose first is
	 * plain (not part of a composite key and without a parent), with a count above 1 at
	 * construction, produce a generated id class stored on the model entity. Exactly one key with
	 * a count of 1 clears a model id class. The specified id class name on the JPA entity is then
	 * set to newIdClass, which is null in every case except the generating one.
	 */
	private void setPrimaryKeyIdClass(IProgressMonitor monitor) {
		List<JpaAttributeImpl> primaryKeyAttributes = entity
				.getPrimaryKeyAttributeImpls();

		String oldIdClass = entity.getIdClass();
		String newIdClass = null;

		if (primaryKeyAttributes != null && primaryKeyAttributes.size() > 1) {
			if (!primaryKeyAttributes.get(0).isPartOfCompositePrimaryKey() &&
					primaryKeyAttributes.get(0).getParentAttribute() == null) {
				// The user set the fields, but not set Id Class
				if (primaryKeyPropertySetCount > 1) {
					newIdClass = createIDClass(monitor);
					entity.setIdClass(newIdClass);
				}
			}
		} else {
			if (primaryKeyAttributes != null && primaryKeyAttributes.size() == 1) {
				if (primaryKeyPropertySetCount == 1) {
					if (oldIdClass != null) {
						// Set to null since the entity only has one field.
						entity.setIdClass(null);
					}
				}
			}
		}
		
		TypeMapping mapping = entity.getPersistentType().getMapping();
		if (mapping instanceof Entity) {
			Entity jpaEntity = (Entity) mapping;
			jpaEntity.getIdClassReference().setSpecifiedIdClassName(newIdClass);
		}
	}

	/**
	 * Pushes the mapping key chosen in the model into the JPA context for each attribute. Java
	 * attributes take it directly. A virtual orm.xml attribute is added to the XML with that key
	 * when the key is neither the null key nor basic; otherwise it is added as basic only if its
	 * own current key is neither. A specified orm.xml attribute sets its Java attribute's key:
	 * basic for the null key, or the model key when it differs.
	 */
	private void updateAttributeMappings() {
		List<JpaAttributeImpl> attributes = entity.getAttributeImpls();
		for( JpaAttributeImpl attributeImpl : attributes ) {
			JpaAttributeImpl jpaAttribute = attributeImpl; 
			PersistentAttribute curAttribute = jpaAttribute.getAttribute();
			if ( curAttribute instanceof JavaSpecifiedPersistentAttribute ) {
				((JavaSpecifiedPersistentAttribute)curAttribute).setMappingKey(jpaAttribute.getMappingKey());
				continue;			
			}
			
			if (curAttribute instanceof OrmPersistentAttribute) {
				OrmPersistentAttribute ormAttribute = (OrmPersistentAttribute) curAttribute;
				if (ormAttribute.isVirtual()) {
					// If virtual then the wizard selected a new MappingKey so add to the ORM XML file
					if ( jpaAttribute.getMappingKey() != MappingKeys.NULL_ATTRIBUTE_MAPPING_KEY &&
							!jpaAttribute.getMappingKey().equals(MappingKeys.BASIC_ATTRIBUTE_MAPPING_KEY) ) {
						ormAttribute.addToXml(jpaAttribute.getMappingKey());
					} else if ( ormAttribute.getMappingKey() != MappingKeys.NULL_ATTRIBUTE_MAPPING_KEY &&
							!ormAttribute.getMappingKey().equals(MappingKeys.BASIC_ATTRIBUTE_MAPPING_KEY) ) {
						// Otherwise add the attribute as Basic in the ORM XML file
						ormAttribute.addToXml(MappingKeys.BASIC_ATTRIBUTE_MAPPING_KEY);
					}
				} else {
					if ( jpaAttribute.getMappingKey() == MappingKeys.NULL_ATTRIBUTE_MAPPING_KEY ) {
						ormAttribute.resolveJavaPersistentAttribute().setMappingKey(MappingKeys.BASIC_ATTRIBUTE_MAPPING_KEY);
					} else if ( !jpaAttribute.getMappingKey().equals(ormAttribute.getMappingKey()) ) {
						ormAttribute.resolveJavaPersistentAttribute().setMappingKey(jpaAttribute.getMappingKey());
					}
				}
			}
		}
	}
	
	/**
	 * Keeps equals/hashCode in step with the primary key. Existing equals(Object) and hashCode()
	 * are noted, and deleted only when the key changed. New ones are generated when the equals
	 * option is set, or when old ones existed and the key changed. With the option off, an
	 * existing hashCode and a changed key, both old methods go and fresh ones are generated; with
	 * the option off and no existing methods, nothing happens.
	 */
	@SuppressWarnings("unchecked")
	private void updateEqualsAndHashCodeMethodInEntity(ICompilationUnit cu,
			IProgressMonitor monitor) throws JavaModelException {
		boolean shouldUpdate = requiresEqualsMethod;
		boolean primaryKeyChanged = entity.getBooleanProperty("IJpaEntityConfigDataModelProperties.hasPrimaryKeyChanged"); //$NON-NLS-1$
		boolean hasEqualsOrHashCodeMethod = false;

		List<JpaAttributeImpl> primaryKeyAttributes = entity
				.getPrimaryKeyAttributeImpls();

		if (primaryKeyAttributes != null && primaryKeyAttributes.size() > 0) {
			IType type = cu.findPrimaryType();

			if (type != null) {
				// Delete the existing equals method
				IMethod method = type.getMethod(EQUALS, new String[] { Signature
						.createTypeSignature(OBJECT, false) });
				if (method != null && method.exists()) {
					hasEqualsOrHashCodeMethod = true;
					if (primaryKeyChanged) {
						method.delete(true, monitor);
					}
				}

				// Delete the existing hashCode method
				method = type.getMethod(HASH_CODE, new String[] {});
				if (method != null && method.exists()) {
					hasEqualsOrHashCodeMethod = true;
					if (primaryKeyChanged) {
						method.delete(true, monitor);
					}
				}

				shouldUpdate |= (hasEqualsOrHashCodeMethod && primaryKeyChanged);

				if (shouldUpdate) {
					// Insert the new hashCode and equals methods.
					createEqualsHash(type, primaryKeyAttributes);
				}
			}

		}
	}

	// Returns the name of the foreign key attribute
	private String updateForeignKey(ICompilationUnit owningEntityCU,
			List<JpaRelationshipMappingImpl> mappings, JpaEntityImpl foreignEntity,
			RELATIONSHIP_CARDINALITY multiplicity, IProgressMonitor monitor)
			throws JavaModelException {
		// Turns the foreign-key fields of owningEntityCU into one relationship field to
		// foreignEntity and returns its name, or null when the unit has no primary type. The
		// annotation is OneToOne, ManyToOne (for ONE_TO_MANY and MANY_TO_ONE) or ManyToMany. With
		// several mappings, a new field named after the foreign entity gets JoinColumns of
		// JoinColumn(name, referencedColumnName), and each old key field and its accessors are
		// deleted. With one mapping, the existing field keeps its name, takes the foreign entity's
		// type and swaps Column for JoinColumn(name).
		String foreignAttributeName = null;
		String currentAttributeName = null;
		String currentColumnName = null;
		String currentTypeSignature = null;

		IType type = owningEntityCU.findPrimaryType();
		// JDT nodes from different ASTs cannot be combined, so the JoinColumn annotations and the
		// JoinColumns annotation that holds them are all created on this one AST.
		AST ast = AST.newAST(AST.JLS3);

		if (type != null) {
			List<Annotation> annotations = new ArrayList<Annotation>();
			JDTModificationUtil.createImport(owningEntityCU,
					foreignEntity.getFullyQualifiedEntityName(), false, monitor);
			JDTModificationUtil.createImport(owningEntityCU, "javax.persistence.JoinColumn", //$NON-NLS-1$
					false, monitor);

			// OneToOne
			if (multiplicity == RELATIONSHIP_CARDINALITY.ONE_TO_ONE) {
				JDTModificationUtil.createImport(owningEntityCU, "javax.persistence.OneToOne", //$NON-NLS-1$
				false, monitor);
				annotations.add(JDTAnnotationUtil.createMarkerAnnotation("javax.persistence.OneToOne" //$NON-NLS-1$
						.substring(JPA_PACKAGE_INDEX)));

			} else if (multiplicity == RELATIONSHIP_CARDINALITY.ONE_TO_MANY
					|| multiplicity == RELATIONSHIP_CARDINALITY.MANY_TO_ONE) {
				JDTModificationUtil.createImport(owningEntityCU, "javax.persistence.ManyToOne", //$NON-NLS-1$
						false, monitor);
				annotations
						.add(JDTAnnotationUtil
								.createMarkerAnnotation("javax.persistence.ManyToOne" //$NON-NLS-1$
										.substring(JPA_PACKAGE_INDEX)));
			} else if (multiplicity == RELATIONSHIP_CARDINALITY.MANY_TO_MANY) {
				JDTModificationUtil.createImport(owningEntityCU,
						"javax.persistence.ManyToMany", false, monitor); //$NON-NLS-1$
				annotations
						.add(JDTAnnotationUtil
								.createMarkerAnnotation("javax.persistence.ManyToMany" //$NON-NLS-1$
										.substring(JPA_PACKAGE_INDEX)));
			}

			// Example: mappings for key fields orderId (column ORDER_ID) and lineNo (column
			// LINE_NO), pointing to Order, give a new field "order" with two JoinColumn entries,
			// and orderId, lineNo and their accessors are removed.
			if (mappings.size() > 1) {
				List<Annotation> joinAnnotations = new ArrayList<Annotation>();
				// A new field should be created
				foreignAttributeName = foreignEntity.getShortName()
						.toLowerCase();

				// See if this class has fields that are have the same name.
				foreignAttributeName = EntityModificationUtil
						.getUniqueDataName(foreignAttributeName, type
								.getFields());

				for (JpaRelationshipMappingImpl mapping : mappings) {
					currentAttributeName = mapping.getForeignKey()
							.getAttributeName();
					currentColumnName = mapping.getForeignKey().getColumnName();

					// Move each column to a JoinColumn in the JoinColumns
					// annotation and delete the old field with its setter and
					// getter

					// Get the field type
					IField field = type.getField(currentAttributeName);
					// Read before the field is deleted below, since the old setter is found by its
					// parameter signature.
					if (field.exists()) {
						currentTypeSignature = field.getTypeSignature();
					}

					// Put the joinColumn in joinAnnotations
					joinAnnotations
							.add(JDTAnnotationUtil
									.createNormalAnnotation(
											"javax.persistence.JoinColumn" //$NON-NLS-1$
													.substring(JPA_PACKAGE_INDEX),
											new String[] { "name", //$NON-NLS-1$
													"referencedColumnName" }, //$NON-NLS-1$
											new String[] {
													currentColumnName,
													mapping.getPrimaryKey()
															.getColumnName() },
											new JDTAnnotationUtil.ANNOTATION_TYPE[] {
													JDTAnnotationUtil.ANNOTATION_TYPE.STRING,
													JDTAnnotationUtil.ANNOTATION_TYPE.STRING },
													ast));

					// Remove the old field
					JDTModificationUtil.deleteField(owningEntityCU,
							currentAttributeName, true, monitor);

					// Remove the old setter and getter
					JDTModificationUtil.deleteMethod(owningEntityCU,
							EntityModificationUtil.getMethodName(
									currentAttributeName, true),
							new String[] {}, new String[] {}, monitor);
					JDTModificationUtil.deleteMethod(owningEntityCU,
							EntityModificationUtil.getMethodName(
									currentAttributeName, false),
							new String[] { currentAttributeName },
							new String[] { currentTypeSignature }, monitor);
				}

				// Imported once, after the loop, because a single JoinColumns annotation wraps
				// every collected JoinColumn.
				JDTModificationUtil.createImport(owningEntityCU,"javax.persistence.JoinColumns", false, monitor); //$NON-NLS-1$

				annotations
						.add(EntityConfigAnnotationUtil
								.createJoinColumnsAnnotation(joinAnnotations,
										ast));

				// Create the new field
				JDTModificationUtil.createField(owningEntityCU, annotations,
						PRIVATE_MODIFIER, foreignEntity
								.getFullyQualifiedEntityName(),
						foreignAttributeName, monitor);

				// Create setter and getter methods
				String methodName = EntityModificationUtil.getMethodName(
						foreignAttributeName, true);

				JDTModificationUtil
						.updateMethod(owningEntityCU, null, null,
								PUBLIC_MODIFIER, foreignEntity.getShortName(),
								methodName, new String[] {}, new String[] {},
								null, RETURN_THIS + foreignAttributeName
										+ END_STATEMENT, false, monitor);

				methodName = EntityModificationUtil.getMethodName(
						foreignAttributeName, false);

				String newFieldType = EMPTY;
				// Reads back the new field's signature so the setter parameter matches it; stays
				// empty if the field is not found.
				IField field = type.getField(foreignAttributeName);
				if (field.exists()) {
					newFieldType = field.getTypeSignature();
				}

				JDTModificationUtil.updateMethod(owningEntityCU, null, null,
						PUBLIC_MODIFIER, VOID_RETURN_TYPE, methodName,
						new String[] { foreignAttributeName },
						new String[] { newFieldType },
						null, THIS + foreignAttributeName + EQUAL_SIGN
								+ foreignAttributeName + END_STATEMENT, false,
						monitor);

			} else {
				// Use the same name for the new foreignAttribute for the id.
				currentAttributeName = mappings.get(0).getForeignKey()
						.getAttributeName();

				foreignAttributeName = currentAttributeName;
				currentColumnName = mappings.get(0).getForeignKey()
						.getColumnName();

				// The field type might be one of the following: Integer,
				// java.util.Date, etc.
				IField field = type.getField(currentAttributeName);
				if (field.exists()) {
					currentTypeSignature = field.getTypeSignature();
				}

				// Add a single JoinColumn annotation.
				annotations
						.add(JDTAnnotationUtil.createNormalAnnotation(
								"javax.persistence.JoinColumn" //$NON-NLS-1$
										.substring(JPA_PACKAGE_INDEX),
								new String[] { "name" }, //$NON-NLS-1$
								new String[] { currentColumnName },
								new JDTAnnotationUtil.ANNOTATION_TYPE[] { JDTAnnotationUtil.ANNOTATION_TYPE.STRING }));

				// Change the field type and replace its Column annotation
				JDTModificationUtil.updateFieldType(owningEntityCU, null,
						annotations, new String[] {
								"javax.persistence.Column".substring(JPA_PACKAGE_INDEX), //$NON-NLS-1$
						}, foreignEntity.getShortName(), foreignAttributeName,
						monitor);

				// Create setter and getter methods
				updateGetterSetterMethods(owningEntityCU, foreignAttributeName,
						currentTypeSignature, foreignEntity.getShortName(),
						monitor);

				// Remove the old column import
				JDTModificationUtil.deleteImport(owningEntityCU, Signature
						.createTypeSignature("javax.persistence.Column", true), false, monitor); //$NON-NLS-1$

			}
		}

		return foreignAttributeName;
	}

	/**
	 * Retypes the accessors of attributeName to newType while keeping their annotations and
	 * bodies. The getter is rewritten in place; the setter is deleted by its old parameter
	 * signature and recreated with "Q" + newType + ";". Empty or missing bodies fall back to
	 * "\treturn this.x;" and "\tthis.x = x;". Example: hireTime moving from java.sql.Time to
	 * java.util.Date gets a getter returning java.util.Date and a setter taking
	 * "Qjava.util.Date;".
	 */
	private void updateGetterSetterMethods(ICompilationUnit cu,
			String attributeName, String oldTypeSig, String newType,
			IProgressMonitor monitor) throws JavaModelException {
		IType entityType = cu.findPrimaryType();
		String methodName = EntityModificationUtil.getMethodName(attributeName, true);

		IMethod method = entityType.getMethod(methodName, new String[] {});

		List<Annotation> annotations = JDTAnnotationUtil.readMemberAnnotations(method);

		String methodContent = JDTModificationUtil.getMethodContents(method);
		if (methodContent == null || methodContent.isEmpty()) {
			methodContent = RETURN_THIS + attributeName + END_STATEMENT;
		}

		// Update the getter method
		JDTModificationUtil.updateMethod(cu, null, annotations, PUBLIC_MODIFIER,
				newType, methodName, new String[] {}, new String[] {}, null,
				methodContent, false, monitor);

		methodName = EntityModificationUtil
				.getMethodName(attributeName, false);

		method = entityType.getMethod(methodName, JDTModificationUtil
				.makeSimpleType(new String[] { oldTypeSig }));

		// Annotations and body are read from the old setter before it is deleted below; after the
		// delete they could no longer be read.
		annotations = JDTAnnotationUtil.readMemberAnnotations(method);

		methodContent = JDTModificationUtil.getMethodContents(method);
		if (methodContent == null || methodContent.isEmpty()) {
			methodContent = THIS + attributeName + EQUAL_SIGN + attributeName
					+ END_STATEMENT;
		}

		// Delete the old setter method.
		JDTModificationUtil.deleteMethod(cu, methodName,
				new String[] { attributeName }, new String[] { oldTypeSig },
				monitor);

		// Create the new setter method.
		JDTModificationUtil.updateMethod(cu, null, annotations, PUBLIC_MODIFIER,
				VOID_RETURN_TYPE, methodName,
				new String[] { attributeName },
				new String[] { Signature
						.createTypeSignature(newType, false) },
						null, methodContent, false, monitor);
	}

	/**
	 * Reconciles the entity's persisted named queries with the model's, matching them by name. A
	 * persisted query with no model query of its name is removed, one whose text differs is
	 * updated in place, and a model query with no persisted query of its name is added. Example:
	 * persisted A and B, model B with new text and C: A is removed, B updated, C added.
	 */
	@SuppressWarnings("unchecked")
    private void updateNamedQueries( IProgressMonitor monitor ) {
        TypeMapping mapping = entity.getPersistentType().getMapping();

        if ( mapping instanceof Entity ) {
            Entity jpaEntity = (Entity) mapping;

			ListIterator<NamedQuery> persistedNamedQueries = 
                    (ListIterator<NamedQuery>) DaliMethodResolver.getNamedQueries(jpaEntity.getQueryContainer());

			List<JpaNamedQueryImpl> wizardNamedQueries = entity.getNamedQueryImpls();
			List<NamedQuery> queriesToRemove = new ArrayList<NamedQuery>();
			HashMap<JpaNamedQueryImpl, NamedQuery> queriesToChange = new HashMap<JpaNamedQueryImpl,NamedQuery>();
			
			for( Iterator<NamedQuery> persistedQueryIterator = persistedNamedQueries ; persistedNamedQueries.hasNext() ; ) {
				NamedQuery persistedQuery = persistedQueryIterator.next();
				
				boolean found = false;
				for( JpaNamedQueryImpl wizardQuery : wizardNamedQueries ) {
					if( persistedQuery.getName().equals(wizardQuery.getQueryName()) ) {
						found = true;
						if( !persistedQuery.getQuery().equals(wizardQuery.getQueryValue()) ) {
							queriesToChange.put(wizardQuery, persistedQuery);
						}
						break;
					}
				}
				if( !found ){
					queriesToRemove.add(persistedQuery);
				}
			}
			
			List<JpaNamedQueryImpl> queriesToAdd = new ArrayList<JpaNamedQueryImpl>();
			for( JpaNamedQueryImpl wizardQuery : wizardNamedQueries ) {
				if( queriesToChange.containsKey(wizardQuery) ) {
					continue;
				}
				
				// Check to see if this query doesn't exist somewhere
				boolean found = false;
				// The first iterator is used up, so each model query gets a fresh one from the
				// query container.
				persistedNamedQueries = (ListIterator<NamedQuery>) DaliMethodResolver.getNamedQueries(jpaEntity.getQueryContainer());
				for( Iterator<NamedQuery> existingQueryIterator = persistedNamedQueries ; persistedNamedQueries.hasNext() ; ) {
					NamedQuery persistedQuery = existingQueryIterator.next();

					if( persistedQuery.getName().equals(wizardQuery.getQueryName()) ) { 
						found = true;
						break;
					}
				}
				
				if( !found ) {
					queriesToAdd.add(wizardQuery);
				}
			}
			
			QueryContainer queryContainer = jpaEntity.getQueryContainer();
			int numQueriesToRemove = queriesToRemove.size();
			// Removes from the last collected query back to the first.
			for(int queryIndex = 0 ; queryIndex < numQueriesToRemove; ++queryIndex ) {
				 queryContainer.removeNamedQuery(queriesToRemove.get(numQueriesToRemove - queryIndex - 1));
			}
			
			// HashMap iteration order is unspecified; each update touches only its own persisted
			// query.
			for( JpaNamedQueryImpl q : queriesToChange.keySet() ) {
				NamedQuery persistedQuery = queriesToChange.get(q);
				persistedQuery.setQuery(q.getQueryValue());
			}
			
			for( JpaNamedQueryImpl q : queriesToAdd ) {
				// Each added query is inserted at index 0, so with queriesToAdd [C, D] the
				// container afterwards begins D, C.
				NamedQuery newNamedQuery = queryContainer.addNamedQuery(0);
				newNamedQuery.setName(q.getQueryName());
				newNamedQuery.setQuery(q.getQueryValue());
			}
        }
	}
	
	/**
	 * Converts java.sql.Date, Time and Timestamp attributes to temporal mappings. A java.sql.Date
	 * field keeps its type and gets a DATE temporal converter. Time and Timestamp fields are
	 * retyped to java.util.Date, accessors included, and get TIME or TIMESTAMP. The model
	 * attribute records the same temporal type, and attributes without a mapping are skipped. If
	 * any attribute was converted, the three java.sql imports are removed and java.util.Date is
	 * imported.
	 */
	private void updateToJavaDates(ICompilationUnit entityCU,
			IProgressMonitor monitor) throws JavaModelException {
		ArrayList<DateTimeConverter> sqldateMappings = new ArrayList<DateTimeConverter>();

		List<JpaAttributeImpl> attributes = entity.getAttributeImpls();

		for( JpaAttributeImpl jpaAttribute : attributes ) {
			String attributeTypeName = jpaAttribute.getAttributeType();
			
			if (attributeTypeName != null
					&& (attributeTypeName.equals(JAVA_SQL_DATE)
							|| attributeTypeName.equals(JAVA_SQL_TIME) || attributeTypeName
							.equals(JAVA_SQL_TIMESTAMP))) {
				sqldateMappings.add(new DateTimeConverter(jpaAttribute, attributeTypeName));
			}
		}

		boolean addedDate = false;
		if (!sqldateMappings.isEmpty()) {
			for (DateTimeConverter sqlDateAttribute : sqldateMappings) {
				AttributeMapping mapping = sqlDateAttribute.jpaAttribute.getAttribute().getMapping();

				if( mapping != null ) {
					if (sqlDateAttribute.resolvedType.equals(JAVA_SQL_DATE)) {
						ConvertibleMapping cm = (ConvertibleMapping) mapping;
						// setConverter installs a converter of the given class; only after that
						// does getConverter return it for the cast and setTemporalType.
						cm.setConverter(BaseTemporalConverter.class);
						((BaseTemporalConverter) cm.getConverter()).setTemporalType(TemporalType.DATE);
						
						sqlDateAttribute.jpaAttribute.setTemporalType(NAMED_QUERY_TEMPORAL_TYPE.DATE);
						addedDate = true;
					} else if (sqlDateAttribute.resolvedType.equals(JAVA_SQL_TIME)) {
						JDTModificationUtil.updateFieldType(entityCU, null,
								null, null, JAVA_UTIL_DATE,
								sqlDateAttribute.jpaAttribute.getAttributeName(),
								monitor);

						// The old setter is found by the unresolved signature built from the
						// qualified name, "Qjava.sql.Time;".
						updateGetterSetterMethods(entityCU, sqlDateAttribute.jpaAttribute.getAttributeName(),
								Signature.createTypeSignature(JAVA_SQL_TIME, false), JAVA_UTIL_DATE, monitor);

						ConvertibleMapping cm = (ConvertibleMapping) mapping;
						cm.setConverter(BaseTemporalConverter.class);
						((BaseTemporalConverter) cm.getConverter()).setTemporalType(TemporalType.TIME);
						
						sqlDateAttribute.jpaAttribute.setTemporalType(NAMED_QUERY_TEMPORAL_TYPE.TIME);
						addedDate = true;
					} else if (sqlDateAttribute.resolvedType.equals(JAVA_SQL_TIMESTAMP)) {
						JDTModificationUtil.updateFieldType(entityCU, null,
								null, null, JAVA_UTIL_DATE,
								sqlDateAttribute.jpaAttribute.getAttributeName(),
								monitor);

						updateGetterSetterMethods(entityCU,
								sqlDateAttribute.jpaAttribute.getAttributeName(),
								Signature.createTypeSignature(JAVA_SQL_TIMESTAMP, false),
								JAVA_UTIL_DATE, monitor);

						ConvertibleMapping cm = (ConvertibleMapping) mapping;
						cm.setConverter(BaseTemporalConverter.class);
						((BaseTemporalConverter) cm.getConverter()).setTemporalType(TemporalType.TIMESTAMP);
						
						sqlDateAttribute.jpaAttribute.setTemporalType(NAMED_QUERY_TEMPORAL_TYPE.TIMESTAMP);
						addedDate = true;
					}
				}
			}

			if (addedDate) {
				JDTModificationUtil.deleteImport(entityCU, JAVA_SQL_DATE, true,
						monitor);
				JDTModificationUtil.deleteImport(entityCU, JAVA_SQL_TIME, true,
						monitor);
				JDTModificationUtil.deleteImport(entityCU, JAVA_SQL_TIMESTAMP,
						true, monitor);

				// Add the java.util.Date type if needed.
				JDTModificationUtil.createImport(entityCU, JAVA_UTIL_DATE, false,
						monitor);
			}
		}
	}

	/**
	 * For a MultiRelationshipMapping only, retypes the field and its accessors to List of the
	 * target entity's simple name; target com.shop.Item gives "List<Item>". The old field type is
	 * read first so the old setter can be found and deleted. Any other mapping is left alone.
	 */
	private void updateToUseJavaLists(ICompilationUnit cu,
			RelationshipMapping mapping, IProgressMonitor monitor)
			throws JavaModelException {
		if (mapping instanceof MultiRelationshipMapping) {
			MultiRelationshipMapping javaMapping = (MultiRelationshipMapping) mapping;
			String attributeName = javaMapping.getPersistentAttribute()
					.getName();

			// Get current field type
			IType type = cu.findPrimaryType();
			String initialFieldType = null;
			if (type != null) {
				IField field = type.getField(attributeName);
				if (field.exists()) {
					initialFieldType = field.getTypeSignature();
				}
			}

			// Change type of the field
			JDTModificationUtil.createImport(cu, JAVA_UTIL_LIST, false, monitor);

			JDTModificationUtil.updateFieldType(cu, null, null, null,
					LIST
							+ '<'
							+ Signature.getSimpleName(javaMapping
									.getTargetEntity()) + '>', attributeName,
					monitor);

			updateGetterSetterMethods(cu, attributeName, initialFieldType, LIST
					+ '<' + Signature.getSimpleName(javaMapping.getTargetEntity()) + '>',
					monitor);
		}
	}

    /**
     * Command entry point: runs with the monitor given to the constructor and rethrows
     * CoreException as RuntimeException.
     */
    public void execute() {
		try {
        	run(monitor);
        } catch (CoreException ex) {
            throw new RuntimeException(ex);
        }
    }
}
