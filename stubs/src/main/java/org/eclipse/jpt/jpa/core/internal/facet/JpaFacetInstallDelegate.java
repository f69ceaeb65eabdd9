/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.core.internal.facet;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jpt.jpa.core.internal.GenericJpaProject;
import org.eclipse.wst.common.project.facet.core.IDelegate;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;

/** Installing the JPA facet writes an empty META-INF/persistence.xml of that version to the first source folder. */
public class JpaFacetInstallDelegate implements IDelegate {

	/**
	 * The config argument is ignored, whereas Dali's install delegate reads the platform,
	 * connection and library choices from its data model.
	 */
	public void execute(IProject project, IProjectFacetVersion version, Object config, IProgressMonitor monitor) throws CoreException {
		GenericJpaProject jpaProject = new GenericJpaProject(project);
		if (jpaProject.findSourceFile(GenericJpaProject.PERSISTENCE_XML) != null) {
			return;
		}
		IContainer root = jpaProject.getSourceFolders().get(0);
		IFile file = root.getFile(new org.eclipse.core.runtime.Path(GenericJpaProject.PERSISTENCE_XML));
		create(file.getParent());
		String v = version.getVersionString();
		String ns = v.equals("2.1") ? "http://xmlns.jcp.org/xml/ns/persistence" : "http://java.sun.com/xml/ns/persistence";
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<persistence version=\"" + v + "\" xmlns=\"" + ns + "\">\n"
				+ "\t<persistence-unit name=\"" + project.getName() + "\">\n\t</persistence-unit>\n</persistence>\n";
		file.create(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), true, monitor);
	}

	private static void create(IContainer container) throws CoreException {
		if (!container.exists() && container instanceof IFolder) {
			create(container.getParent());
			((IFolder) container).create(true, true, null);
		}
	}
}
