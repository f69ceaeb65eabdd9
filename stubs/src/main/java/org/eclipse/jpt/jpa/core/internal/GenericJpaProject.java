/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.core.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jpt.common.core.resource.xml.JptXmlResource;
import org.eclipse.jpt.jpa.core.JpaDataSource;
import org.eclipse.jpt.jpa.core.JpaFile;
import org.eclipse.jpt.jpa.core.JpaPlatform;
import org.eclipse.jpt.jpa.core.JpaPreferences;
import org.eclipse.jpt.jpa.core.JpaProject;
import org.eclipse.jpt.jpa.core.context.JpaContextRoot;
import org.eclipse.jpt.jpa.core.context.persistence.PersistenceXml;
import org.eclipse.jpt.jpa.core.internal.context.persistence.GenericPersistenceXml;

/** A JPA project read from the project's files and settings each time it is asked. */
public class GenericJpaProject implements JpaProject, JpaContextRoot {

	public static final String PERSISTENCE_XML = "META-INF/persistence.xml";

	private final IProject project;
	private final Map<IFile, JptXmlResource> resources = new HashMap<IFile, JptXmlResource>();

	public GenericJpaProject(IProject project) {
		this.project = project;
	}

	public IProject getProject() {
		return this.project;
	}

	public IJavaProject getJavaProject() {
		return JavaCore.create(this.project);
	}

	/** The source folders in class path order; the project itself when it has none. */
	public List<IContainer> getSourceFolders() {
		List<IContainer> folders = new ArrayList<IContainer>();
		try {
			for (IClasspathEntry entry : getJavaProject().getRawClasspath()) {
				if (entry.getEntryKind() == IClasspathEntry.CPE_SOURCE) {
					IPath path = entry.getPath().removeFirstSegments(1);
					folders.add(path.isEmpty() ? this.project : this.project.getFolder(path));
				}
			}
		} catch (JavaModelException e) {
			// not a Java project
		}
		if (folders.isEmpty()) {
			folders.add(this.project);
		}
		return folders;
	}

	/** The file of the given class path resource name in the first source folder holding it, or null. */
	public IFile findSourceFile(String name) {
		for (IContainer folder : getSourceFolders()) {
			IFile file = folder.getFile(new Path(name));
			if (file.exists()) {
				return file;
			}
		}
		return null;
	}

	public synchronized JptXmlResource getResource(IFile file) {
		JptXmlResource resource = this.resources.get(file);
		if (resource == null) {
			resource = new JptXmlResource(file);
			this.resources.put(file, resource);
		}
		return resource;
	}

	public JptXmlResource getPersistenceXmlResource() {
		IFile file = findSourceFile(PERSISTENCE_XML);
		return file == null ? null : getResource(file);
	}

	public JpaDataSource getDataSource() {
		return new JpaDataSource() {
			public String getConnectionProfileName() {
				return JpaPreferences.getConnectionProfileName(GenericJpaProject.this.project);
			}

			public void setConnectionProfileName(String name) {
				JpaPreferences.setConnectionProfileName(GenericJpaProject.this.project, name);
			}
		};
	}

	public String getUserOverrideDefaultSchema() {
		return JpaPreferences.getUserOverrideDefaultSchema(this.project);
	}

	/**
	 * The project serves as its own context root in this stub, unlike Dali, whose JPA project
	 * builds a separate context root object that holds the persistence.xml model.
	 */
	public JpaContextRoot getContextRoot() {
		return this;
	}

	public PersistenceXml getPersistenceXml() {
		JptXmlResource resource = getPersistenceXmlResource();
		return resource == null || resource.getDocument() == null ? null : new GenericPersistenceXml(this, resource);
	}

	public void synchronizeWithResourceModel(IProgressMonitor monitor) {
		JptXmlResource resource = getPersistenceXmlResource();
		if (resource != null) {
			resource.getDocument();
		}
	}

	public JpaPlatform getJpaPlatform() {
		final String id = JpaPreferences.getJpaPlatformID(this.project);
		for (final IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.jpt.jpa.core.jpaPlatforms")) {
			if (id != null && id.equals(element.getAttribute("id"))) {
				return new JpaPlatform() {
					public String getId() {
						return id;
					}

					/** Adapts to the platform's UI, built by the factory of its jpaPlatformUis entry. */
					public <T> T getAdapter(Class<T> adapter) {
						if (adapter != org.eclipse.jpt.jpa.ui.JpaPlatformUi.class) {
							return null;
						}
						try {
							for (IConfigurationElement ui : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.jpt.jpa.ui.jpaPlatformUis")) {
								if (id.equals(ui.getAttribute("jpaPlatform"))) {
									return adapter.cast(((org.eclipse.jpt.jpa.ui.JpaPlatformUiFactory) ui.createExecutableExtension("factoryClass")).buildJpaPlatformUi());
								}
							}
						} catch (org.eclipse.core.runtime.CoreException e) {
							// no UI of its own: the generic one
						}
						return adapter.cast(new org.eclipse.jpt.jpa.ui.internal.platform.generic.GenericJpaPlatformUiFactory().buildJpaPlatformUi());
					}
				};
			}
		}
		return null;
	}

	public IProject getResource() {
		return this.project;
	}

	/** The JPA file of a Java source or an XML file of the project's source folders, else null. */
	public JpaFile getJpaFile(final IFile file) {
		if (file == null || !this.project.equals(file.getProject()) || !file.exists()) {
			return null;
		}
		boolean inSource = false;
		for (IContainer folder : getSourceFolders()) {
			inSource |= folder.getFullPath().isPrefixOf(file.getFullPath());
		}
		if (!inSource || !("java".equals(file.getFileExtension()) || "xml".equals(file.getFileExtension()))) {
			return null;
		}
		return new JpaFile() {
			public IFile getFile() {
				return file;
			}

			public JpaProject getJpaProject() {
				return GenericJpaProject.this;
			}
		};
	}

	public JpaProject getJpaProject() {
		return this;
	}
}
