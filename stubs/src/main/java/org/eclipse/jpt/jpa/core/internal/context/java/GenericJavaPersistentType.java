/*
 * Stand-in for outside code (Dali JPA tools): a persistent type read from its Java source through
 * JDT each time it is asked: the type mapping (entity with name, id class and named queries), the
 * persistent fields with their mappings (basic, id, version, embedded, the four relationships with
 * target entity, mappedBy and join columns, @Temporal). Setters write the annotations they stand
 * for into the source.
 */
package org.eclipse.jpt.jpa.core.internal.context.java;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;

import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.IAnnotation;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jpt.common.core.resource.java.JavaResourceAttribute;
import org.eclipse.jpt.common.utility.iterable.ListIterable;
import org.eclipse.jpt.jpa.core.JpaProject;
import org.eclipse.jpt.jpa.core.JpaStructureNode;
import org.eclipse.jpt.jpa.core.MappingKeys;
import org.eclipse.jpt.jpa.core.context.AttributeMapping;
import org.eclipse.jpt.jpa.core.context.BaseTemporalConverter;
import org.eclipse.jpt.jpa.core.context.ColumnMapping;
import org.eclipse.jpt.jpa.core.context.Converter;
import org.eclipse.jpt.jpa.core.context.ConvertibleMapping;
import org.eclipse.jpt.jpa.core.context.Entity;
import org.eclipse.jpt.jpa.core.context.IdClassReference;
import org.eclipse.jpt.jpa.core.context.NamedQuery;
import org.eclipse.jpt.jpa.core.context.PersistentAttribute;
import org.eclipse.jpt.jpa.core.context.PersistentType;
import org.eclipse.jpt.jpa.core.context.QueryContainer;
import org.eclipse.jpt.jpa.core.context.SpecifiedColumn;
import org.eclipse.jpt.jpa.core.context.SpecifiedMappedByRelationshipStrategy;
import org.eclipse.jpt.jpa.core.context.TemporalType;
import org.eclipse.jpt.jpa.core.context.TypeMapping;
import org.eclipse.jpt.jpa.core.context.java.JavaManyToManyMapping;
import org.eclipse.jpt.jpa.core.context.java.JavaManyToOneMapping;
import org.eclipse.jpt.jpa.core.context.java.JavaMappingRelationship;
import org.eclipse.jpt.jpa.core.context.java.JavaOneToManyMapping;
import org.eclipse.jpt.jpa.core.context.java.JavaOneToOneMapping;
import org.eclipse.jpt.jpa.core.context.java.JavaPersistentType;
import org.eclipse.jpt.jpa.core.context.java.JavaSpecifiedJoinColumn;
import org.eclipse.jpt.jpa.core.context.java.JavaSpecifiedJoinColumnRelationshipStrategy;
import org.eclipse.jpt.jpa.core.context.java.JavaSpecifiedPersistentAttribute;
import org.eclipse.jpt.jpa.core.internal.GenericJpaProject;

import static org.eclipse.jpt.jpa.core.internal.context.java.JavaSourceAnnotations.*;

public class GenericJavaPersistentType implements JavaPersistentType {

	/** Attribute mapping annotations and their keys. */
	static final List<String> ATTRIBUTE_ANNOTATIONS = Arrays.asList("Id", "EmbeddedId", "Version", "Basic", "OneToOne", "ManyToOne", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			"OneToMany", "ManyToMany", "Embedded", "Transient", "ElementCollection"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	static final List<String> ATTRIBUTE_KEYS = Arrays.asList(MappingKeys.ID_ATTRIBUTE_MAPPING_KEY, MappingKeys.EMBEDDED_ID_ATTRIBUTE_MAPPING_KEY,
			MappingKeys.VERSION_ATTRIBUTE_MAPPING_KEY, MappingKeys.BASIC_ATTRIBUTE_MAPPING_KEY, MappingKeys.ONE_TO_ONE_ATTRIBUTE_MAPPING_KEY,
			MappingKeys.MANY_TO_ONE_ATTRIBUTE_MAPPING_KEY, MappingKeys.ONE_TO_MANY_ATTRIBUTE_MAPPING_KEY, MappingKeys.MANY_TO_MANY_ATTRIBUTE_MAPPING_KEY,
			MappingKeys.EMBEDDED_ATTRIBUTE_MAPPING_KEY, MappingKeys.TRANSIENT_ATTRIBUTE_MAPPING_KEY, "elementCollection"); //$NON-NLS-1$

	final GenericJpaProject jpaProject;
	final IType type;

	public GenericJavaPersistentType(GenericJpaProject jpaProject, IType type) {
		this.jpaProject = jpaProject;
		this.type = type;
	}

	/** The persistent type of the named class when its source is in the project, else null. */
	public static GenericJavaPersistentType forName(GenericJpaProject jpaProject, String className) {
		try {
			IType type = className == null ? null : jpaProject.getJavaProject().findType(className);
			if (type != null && !type.isBinary() && jpaProject.getProject().equals(type.getJavaProject().getProject()))
				return new GenericJavaPersistentType(jpaProject, type);
		} catch (JavaModelException e) {
			// not found
		}
		return null;
	}

	@Override
	public Class<? extends JpaStructureNode> getStructureType() {
		return JavaPersistentType.class;
	}

	@Override
	public String getName() {
		return type.getFullyQualifiedName('.');
	}

	@Override
	public String getSimpleName() {
		return type.getElementName();
	}

	@Override
	public IResource getResource() {
		return type.getResource();
	}

	@Override
	public JpaProject getJpaProject() {
		return jpaProject;
	}

	@Override
	public String getMappingKey() {
		if (find(type, "Entity") != null) //$NON-NLS-1$
			return MappingKeys.ENTITY_TYPE_MAPPING_KEY;
		if (find(type, "Embeddable") != null) //$NON-NLS-1$
			return MappingKeys.EMBEDDABLE_TYPE_MAPPING_KEY;
		if (find(type, "MappedSuperclass") != null) //$NON-NLS-1$
			return MappingKeys.MAPPED_SUPERCLASS_TYPE_MAPPING_KEY;
		return MappingKeys.NULL_TYPE_MAPPING_KEY;
	}

	@Override
	public TypeMapping getMapping() {
		final String key = getMappingKey();
		if (key == MappingKeys.ENTITY_TYPE_MAPPING_KEY)
			return new JavaEntity();
		return new TypeMapping() {
			public PersistentType getPersistentType() {
				return GenericJavaPersistentType.this;
			}
		};
	}

	/** The persistent fields: every field that is neither static nor transient. */
	@Override
	public Iterable<PersistentAttribute> getAllAttributes() {
		// Only fields declared on this type are returned: no superclass is walked and no
		// getter-based attributes are built, whereas Dali's getAllAttributes also yields the
		// attributes that a persistent type inherits through its hierarchy.
		List<PersistentAttribute> attributes = new ArrayList<PersistentAttribute>();
		try {
			for (IField field : type.getFields()) {
				int flags = field.getFlags();
				if (!Flags.isStatic(flags) && !Flags.isTransient(flags))
					attributes.add(new JavaAttribute(field));
			}
		} catch (JavaModelException e) {
			// no fields
		}
		return attributes;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof GenericJavaPersistentType && ((GenericJavaPersistentType) o).type.equals(type);
	}

	@Override
	public int hashCode() {
		return type.hashCode();
	}

	@Override
	public String toString() {
		return getName();
	}

	// ------------------------------------------------------------------ entity

	class JavaEntity implements Entity {
		public PersistentType getPersistentType() {
			return GenericJavaPersistentType.this;
		}

		public String getSpecifiedName() {
			String name = stringValue(find(type, "Entity"), "name"); //$NON-NLS-1$ //$NON-NLS-2$
			return name == null || name.isEmpty() ? null : name;
		}

		public String getDefaultName() {
			return type.getElementName();
		}

		public IdClassReference getIdClassReference() {
			return new IdClassReference() {
				public String getIdClassName() {
					return resolve(type, stringValue(find(type, "IdClass"), "value")); //$NON-NLS-1$ //$NON-NLS-2$
				}

				public void setSpecifiedIdClassName(String name) {
					String current = stringValue(find(type, "IdClass"), "value"); //$NON-NLS-1$ //$NON-NLS-2$
					if (name == null ? current == null : name.equals(current))
						return;
					replace(type, Arrays.asList("IdClass"), name == null ? null : "@IdClass(" + name + ".class)", "IdClass"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				}
			};
		}

		public QueryContainer getQueryContainer() {
			return new JavaQueryContainer();
		}
	}

	// ------------------------------------------------------------------ named queries

	/** The @NamedQuery / @NamedQueries of the type, rewritten as a whole on every change. */
	class JavaQueryContainer implements QueryContainer {

		List<String[]> read() {
			List<String[]> queries = new ArrayList<String[]>();
			IAnnotation single = find(type, "NamedQuery"); //$NON-NLS-1$
			if (single != null)
				queries.add(new String[] { stringValue(single, "name"), stringValue(single, "query") }); //$NON-NLS-1$ //$NON-NLS-2$
			for (IAnnotation nested : nested(find(type, "NamedQueries"))) //$NON-NLS-1$
				queries.add(new String[] { stringValue(nested, "name"), stringValue(nested, "query") }); //$NON-NLS-1$ //$NON-NLS-2$
			return queries;
		}

		void write(List<String[]> queries) {
			StringBuilder text = new StringBuilder();
			for (String[] q : queries) {
				if (text.length() > 0)
					text.append(",\n\t"); //$NON-NLS-1$
				text.append("@NamedQuery(name = ").append(literal(q[0])).append(", query = ").append(literal(q[1])).append(')'); //$NON-NLS-1$ //$NON-NLS-2$
			}
			List<String> names = Arrays.asList("NamedQuery", "NamedQueries"); //$NON-NLS-1$ //$NON-NLS-2$
			if (queries.isEmpty()) {
				replace(type, names, null, null);
			} else if (queries.size() == 1) {
				replace(type, names, text.toString(), "NamedQuery"); //$NON-NLS-1$
			} else {
				replace(type, names, "@NamedQueries({\n\t" + text + "\n})", "NamedQueries"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				replace(type, Arrays.<String>asList(), null, "NamedQuery"); //$NON-NLS-1$
			}
		}

		public ListIterable<NamedQuery> getNamedQueries() {
			final List<NamedQuery> queries = new ArrayList<NamedQuery>();
			for (int i = 0; i < read().size(); i++)
				queries.add(new JavaNamedQuery(i));
			return new ListIterable<NamedQuery>() {
				public ListIterator<NamedQuery> iterator() {
					return queries.listIterator();
				}
			};
		}

		public NamedQuery addNamedQuery(int index) {
			List<String[]> queries = read();
			queries.add(index, new String[] { "", "" }); //$NON-NLS-1$ //$NON-NLS-2$
			write(queries);
			return new JavaNamedQuery(index);
		}

		public void removeNamedQuery(NamedQuery query) {
			List<String[]> queries = read();
			queries.remove(((JavaNamedQuery) query).index);
			write(queries);
		}

		class JavaNamedQuery implements NamedQuery {
			final int index;

			JavaNamedQuery(int index) {
				this.index = index;
			}

			String get(int part) {
				List<String[]> queries = read();
				return index < queries.size() ? queries.get(index)[part] : null;
			}

			void set(int part, String value) {
				List<String[]> queries = read();
				queries.get(index)[part] = value;
				write(queries);
			}

			public String getName() {
				return get(0);
			}

			public void setName(String name) {
				set(0, name);
			}

			public String getQuery() {
				return get(1);
			}

			public void setQuery(String query) {
				set(1, query);
			}
		}
	}

	// ------------------------------------------------------------------ attributes

	class JavaAttribute implements JavaSpecifiedPersistentAttribute {
		final IField field;

		JavaAttribute(IField field) {
			this.field = field;
		}

		public String getName() {
			return field.getElementName();
		}

		public JpaProject getJpaProject() {
			return jpaProject;
		}

		public JavaSpecifiedPersistentAttribute getJavaPersistentAttribute() {
			return this;
		}

		public JavaResourceAttribute getResourceAttribute() {
			return () -> () -> resolve(type, fieldType(field));
		}

		/** The key of the mapping annotation written on the field; basic when there is none. */
		public String getMappingKey() {
			for (int i = 0; i < ATTRIBUTE_ANNOTATIONS.size(); i++) {
				if (find(field, ATTRIBUTE_ANNOTATIONS.get(i)) != null)
					return ATTRIBUTE_KEYS.get(i);
			}
			// With no mapping annotation the key is basic whatever the field's type, while Dali
			// picks the default mapping from the attribute's type, for example embedded for a
			// field whose type is an embeddable.
			return MappingKeys.BASIC_ATTRIBUTE_MAPPING_KEY;
		}

		public void setMappingKey(String key) {
			String current = getMappingKey();
			if (key == null)
				key = MappingKeys.BASIC_ATTRIBUTE_MAPPING_KEY;
			if (key.equals(current))
				return;
			int index = ATTRIBUTE_KEYS.indexOf(key);
			String simple = index < 0 || key.equals(MappingKeys.BASIC_ATTRIBUTE_MAPPING_KEY) ? null : ATTRIBUTE_ANNOTATIONS.get(index);
			replace(field, ATTRIBUTE_ANNOTATIONS, simple == null ? null : "@" + simple, simple); //$NON-NLS-1$
		}

		public AttributeMapping getMapping() {
			String key = getMappingKey();
			switch (key) {
			case MappingKeys.ONE_TO_ONE_ATTRIBUTE_MAPPING_KEY:
				return new OneToOne(this, key);
			case MappingKeys.MANY_TO_ONE_ATTRIBUTE_MAPPING_KEY:
				return new ManyToOne(this, key);
			case MappingKeys.ONE_TO_MANY_ATTRIBUTE_MAPPING_KEY:
				return new OneToMany(this, key);
			case MappingKeys.MANY_TO_MANY_ATTRIBUTE_MAPPING_KEY:
				return new ManyToMany(this, key);
			case MappingKeys.BASIC_ATTRIBUTE_MAPPING_KEY:
			case MappingKeys.ID_ATTRIBUTE_MAPPING_KEY:
			case MappingKeys.VERSION_ATTRIBUTE_MAPPING_KEY:
				return new ColumnAttributeMapping(this, key);
			default:
				return new Mapping(this, key);
			}
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof JavaAttribute && ((JavaAttribute) o).field.equals(field);
		}

		@Override
		public int hashCode() {
			return field.hashCode();
		}
	}

	static class Mapping implements AttributeMapping {
		final JavaAttribute attribute;
		final String key;

		Mapping(JavaAttribute attribute, String key) {
			this.attribute = attribute;
			this.key = key;
		}

		public String getKey() {
			return key;
		}

		public boolean isDefault() {
			return find(attribute.field, ATTRIBUTE_ANNOTATIONS.get(ATTRIBUTE_KEYS.indexOf(key))) == null;
		}

		public JavaSpecifiedPersistentAttribute getPersistentAttribute() {
			return attribute;
		}

		public JpaProject getJpaProject() {
			return attribute.getJpaProject();
		}
	}

	/** Basic, id and version: a column and an optional @Temporal. */
	static class ColumnAttributeMapping extends Mapping implements ColumnMapping, ConvertibleMapping {
		ColumnAttributeMapping(JavaAttribute attribute, String key) {
			super(attribute, key);
		}

		public SpecifiedColumn getColumn() {
			return () -> stringValue(find(attribute.field, "Column"), "name"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		public Converter getConverter() {
			if (find(attribute.field, "Temporal") == null) //$NON-NLS-1$
				return () -> null;
			return new BaseTemporalConverter() {
				public Class<? extends Converter> getConverterType() {
					return BaseTemporalConverter.class;
				}

				public TemporalType getTemporalType() {
					String value = stringValue(find(attribute.field, "Temporal"), "value"); //$NON-NLS-1$ //$NON-NLS-2$
					for (TemporalType t : TemporalType.values()) {
						if (value != null && (value.equals(t.name()) || value.endsWith("." + t.name()))) //$NON-NLS-1$
							return t;
					}
					return null;
				}

				public void setTemporalType(TemporalType temporalType) {
					replace(attribute.field, Arrays.asList("Temporal"), "@Temporal(TemporalType." + temporalType.name() + ")", "Temporal"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					replace(attribute.field, Arrays.<String>asList(), null, "TemporalType"); //$NON-NLS-1$
				}
			};
		}

		public void setConverter(Class<? extends Converter> converterType) {
			boolean temporal = find(attribute.field, "Temporal") != null; //$NON-NLS-1$
			if (converterType == BaseTemporalConverter.class && !temporal)
				replace(attribute.field, Arrays.asList("Temporal"), "@Temporal", "Temporal"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			else if (converterType == null && temporal)
				replace(attribute.field, Arrays.asList("Temporal"), null, null); //$NON-NLS-1$
		}
	}

	/** The four relationship mappings. */
	class Relationship extends Mapping implements JavaMappingRelationship {
		Relationship(JavaAttribute attribute, String key) {
			super(attribute, key);
		}

		IAnnotation annotation() {
			return find(attribute.field, ATTRIBUTE_ANNOTATIONS.get(ATTRIBUTE_KEYS.indexOf(key)));
		}

		public JavaMappingRelationship getRelationship() {
			return this;
		}

		public String getTargetEntity() {
			String target = stringValue(annotation(), "targetEntity"); //$NON-NLS-1$
			if (target == null) {
				target = key.equals(MappingKeys.ONE_TO_MANY_ATTRIBUTE_MAPPING_KEY) || key.equals(MappingKeys.MANY_TO_MANY_ATTRIBUTE_MAPPING_KEY)
						? typeArgument(attribute.field) : fieldType(attribute.field);
			}
			return resolve(type, target);
		}

		public Entity getResolvedTargetEntity() {
			// The target is looked up only among source types of this project and judged by its
			// Java annotations, while Dali resolves the target entity through the persistence
			// unit, so an entity declared only in orm.xml also counts there.
			GenericJavaPersistentType target = forName(jpaProject, getTargetEntity());
			return target != null && target.getMapping() instanceof Entity ? (Entity) target.getMapping() : null;
		}

		public SpecifiedMappedByRelationshipStrategy getMappedByStrategy() {
			// Here every one of the four relationships gets a mappedBy strategy, including
			// many-to-one, while in Dali a many-to-one relationship offers join column and join
			// table strategies but no mappedBy.
			return () -> stringValue(annotation(), "mappedBy"); //$NON-NLS-1$
		}

		public JavaSpecifiedJoinColumnRelationshipStrategy getJoinColumnStrategy() {
			final List<JavaSpecifiedJoinColumn> columns = new ArrayList<JavaSpecifiedJoinColumn>();
			IAnnotation single = find(attribute.field, "JoinColumn"); //$NON-NLS-1$
			List<IAnnotation> annotations = new ArrayList<IAnnotation>(Arrays.asList(nested(find(attribute.field, "JoinColumns")))); //$NON-NLS-1$
			if (single != null)
				annotations.add(0, single);
			for (final IAnnotation a : annotations)
				columns.add(() -> stringValue(a, "name")); //$NON-NLS-1$
			return new JavaSpecifiedJoinColumnRelationshipStrategy() {
				public int getSpecifiedJoinColumnsSize() {
					return columns.size();
				}

				public ListIterable<JavaSpecifiedJoinColumn> getSpecifiedJoinColumns() {
					return () -> columns.listIterator();
				}
			};
		}
	}

	class OneToOne extends Relationship implements JavaOneToOneMapping {
		OneToOne(JavaAttribute attribute, String key) {
			super(attribute, key);
		}
	}

	class ManyToOne extends Relationship implements JavaManyToOneMapping {
		ManyToOne(JavaAttribute attribute, String key) {
			super(attribute, key);
		}
	}

	class OneToMany extends Relationship implements JavaOneToManyMapping {
		OneToMany(JavaAttribute attribute, String key) {
			super(attribute, key);
		}
	}

	class ManyToMany extends Relationship implements JavaManyToManyMapping {
		ManyToMany(JavaAttribute attribute, String key) {
			super(attribute, key);
		}
	}
}
