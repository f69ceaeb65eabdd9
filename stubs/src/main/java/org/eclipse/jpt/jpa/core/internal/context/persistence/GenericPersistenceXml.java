/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.core.internal.context.persistence;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jpt.common.core.resource.xml.JptXmlResource;
import org.eclipse.jpt.common.utility.iterable.ListIterable;
import org.eclipse.jpt.jpa.core.JpaPlatform;
import org.eclipse.jpt.jpa.core.JpaPreferences;
import org.eclipse.jpt.jpa.core.JpaProject;
import org.eclipse.jpt.jpa.core.JpaStructureNode;
import org.eclipse.jpt.jpa.core.context.MappingFile;
import org.eclipse.jpt.jpa.core.context.java.JavaPersistentType;
import org.eclipse.jpt.jpa.core.context.persistence.ClassRef;
import org.eclipse.jpt.jpa.core.context.persistence.MappingFileRef;
import org.eclipse.jpt.jpa.core.context.persistence.Persistence;
import org.eclipse.jpt.jpa.core.context.persistence.PersistenceUnit;
import org.eclipse.jpt.jpa.core.context.persistence.PersistenceXml;
import org.eclipse.jpt.jpa.core.internal.GenericJpaProject;
import org.eclipse.jpt.jpa.core.internal.context.java.GenericJavaPersistentType;
import org.eclipse.jpt.jpa.core.resource.persistence.XmlJavaClassRef;
import org.eclipse.jpt.jpa.core.resource.persistence.XmlPersistence;
import org.eclipse.jpt.jpa.core.resource.persistence.XmlPersistenceUnit;

/** The context model of a persistence.xml, read from its resource when built. */
public class GenericPersistenceXml implements PersistenceXml, Persistence {

	public static final String DEFAULT_ORM_XML = "META-INF/orm.xml";
	private static final String[] PERSISTENT_TYPE_ANNOTATIONS = { "Entity", "Embeddable", "MappedSuperclass" };

	final GenericJpaProject jpaProject;
	private final JptXmlResource resource;

	public GenericPersistenceXml(GenericJpaProject jpaProject, JptXmlResource resource) {
		this.jpaProject = jpaProject;
		this.resource = resource;
	}

	public Class<? extends JpaStructureNode> getStructureType() {
		return PersistenceXml.class;
	}

	public Persistence getRoot() {
		// Returns this object itself, whereas Dali's persistence.xml keeps its persistence root as
		// a separate context object.
		return this;
	}

	public IResource getResource() {
		return this.resource.getFile();
	}

	public XmlPersistence getXmlPersistence() {
		return new XmlPersistence(this.resource);
	}

	/**
	 * Builds new unit wrappers from the current XML on every call, unlike Dali, whose context
	 * model keeps its persistence units and updates them when it synchronizes with the resource.
	 */
	public ListIterable<PersistenceUnit> getPersistenceUnits() {
		List<PersistenceUnit> units = new ArrayList<PersistenceUnit>();
		for (XmlPersistenceUnit xmlUnit : getXmlPersistence().getPersistenceUnits()) {
			units.add(new Unit(xmlUnit));
		}
		return listIterable(units);
	}

	static <E> ListIterable<E> listIterable(final List<E> list) {
		return new ListIterable<E>() {
			public ListIterator<E> iterator() {
				return list.listIterator();
			}
		};
	}

	ClassRef classRef(final String className) {
		return new ClassRef() {
			public String getClassName() {
				return className;
			}

			public JavaPersistentType getJavaPersistentType() {
				return GenericJavaPersistentType.forName(GenericPersistenceXml.this.jpaProject, className);
			}
		};
	}

	public JpaProject getJpaProject() {
		return this.jpaProject;
	}

	/** The top-level classes of the project's sources annotated as entity, embeddable or mapped superclass. */
	List<String> findAnnotatedClasses() {
		List<String> names = new ArrayList<String>();
		try {
			for (IPackageFragmentRoot root : this.jpaProject.getJavaProject().getPackageFragmentRoots()) {
				if (root.getKind() != IPackageFragmentRoot.K_SOURCE || !root.getJavaProject().equals(this.jpaProject.getJavaProject())) {
					continue;
				}
				for (IJavaElement child : root.getChildren()) {
					for (ICompilationUnit unit : ((IPackageFragment) child).getCompilationUnits()) {
						for (IType type : unit.getTypes()) {
							if (isPersistentType(type)) {
								names.add(type.getFullyQualifiedName());
							}
						}
					}
				}
			}
		} catch (JavaModelException e) {
			// no Java model: no annotated classes
		}
		return names;
	}

	private static boolean isPersistentType(IType type) throws JavaModelException {
		for (String name : PERSISTENT_TYPE_ANNOTATIONS) {
			if (type.getAnnotation(name).exists() || type.getAnnotation("javax.persistence." + name).exists()) {
				return true;
			}
		}
		return false;
	}

	class Unit implements PersistenceUnit {

		private final XmlPersistenceUnit xmlUnit;

		Unit(XmlPersistenceUnit xmlUnit) {
			this.xmlUnit = xmlUnit;
		}

		public String getName() {
			return this.xmlUnit.getName();
		}

		public ListIterable<MappingFileRef> getMappingFileRefs() {
			Set<String> names = new LinkedHashSet<String>(this.xmlUnit.getMappingFileNames());
			if (GenericPersistenceXml.this.jpaProject.findSourceFile(DEFAULT_ORM_XML) != null) {
				names.add(DEFAULT_ORM_XML);
			}
			List<MappingFileRef> refs = new ArrayList<MappingFileRef>();
			for (String name : names) {
				refs.add(new FileRef(name));
			}
			return listIterable(refs);
		}

		public ListIterable<ClassRef> getSpecifiedClassRefs() {
			List<ClassRef> refs = new ArrayList<ClassRef>();
			for (XmlJavaClassRef xmlRef : this.xmlUnit.getClasses()) {
				refs.add(classRef(xmlRef.getJavaClass()));
			}
			return listIterable(refs);
		}

		public Iterable<ClassRef> getClassRefs() {
			List<ClassRef> refs = new ArrayList<ClassRef>();
			Set<String> names = new LinkedHashSet<String>();
			for (ClassRef ref : getSpecifiedClassRefs()) {
				refs.add(ref);
				names.add(ref.getClassName());
			}
			if (JpaPreferences.getDiscoverAnnotatedClasses(GenericPersistenceXml.this.jpaProject.getProject())
					&& !Boolean.TRUE.equals(this.xmlUnit.getExcludeUnlistedClasses())) {
				for (String name : findAnnotatedClasses()) {
					if (names.add(name)) {
						refs.add(classRef(name));
					}
				}
			}
			return refs;
		}

		public String getJtaDataSource() {
			return this.xmlUnit.getElementText("jta-data-source");
		}

		public void setJtaDataSource(String name) {
			this.xmlUnit.setElementText("jta-data-source", name);
		}

		public String getNonJtaDataSource() {
			return this.xmlUnit.getElementText("non-jta-data-source");
		}

		public void setNonJtaDataSource(String name) {
			this.xmlUnit.setElementText("non-jta-data-source", name);
		}

		public Property getProperty(String name) {
			for (final org.w3c.dom.Element element : this.xmlUnit.getPropertyElements()) {
				if (name.equals(element.getAttribute("name"))) {
					return property(element);
				}
			}
			return null;
		}

		public Property addProperty() {
			return property(this.xmlUnit.addPropertyElement());
		}

		public void removeProperty(String name) {
			for (org.w3c.dom.Element element : this.xmlUnit.getPropertyElements()) {
				if (name.equals(element.getAttribute("name"))) {
					this.xmlUnit.removeElement(element);
				}
			}
		}

		public JpaPlatform getJpaPlatform() {
			return GenericPersistenceXml.this.jpaProject.getJpaPlatform();
		}

		private Property property(final org.w3c.dom.Element element) {
			return new Property() {
				public String getName() {
					return element.getAttribute("name");
				}

				public void setName(String name) {
					element.setAttribute("name", name);
				}

				public String getValue() {
					return element.getAttribute("value");
				}

				public void setValue(String value) {
					element.setAttribute("value", value);
				}
			};
		}
	}

	class FileRef implements MappingFileRef {

		private final String fileName;

		FileRef(String fileName) {
			this.fileName = fileName;
		}

		public MappingFile getMappingFile() {
			final IFile file = GenericPersistenceXml.this.jpaProject.findSourceFile(this.fileName);
			return file == null ? null : new MappingFile() {
				public IResource getResource() {
					return file;
				}

				// Only loads the file's document and ignores the monitor, whereas a Dali mapping
				// file brings its context model in line with the resource here.
				public void synchronizeWithResourceModel(IProgressMonitor monitor) {
					GenericPersistenceXml.this.jpaProject.getResource(file).getDocument();
				}
			};
		}

		public void synchronizeWithResourceModel(IProgressMonitor monitor) {
			MappingFile mappingFile = getMappingFile();
			if (mappingFile != null) {
				mappingFile.synchronizeWithResourceModel(monitor);
			}
		}
	}
}
