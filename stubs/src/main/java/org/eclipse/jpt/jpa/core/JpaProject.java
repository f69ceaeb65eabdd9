/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.core;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jpt.common.core.resource.xml.JptXmlResource;
import org.eclipse.jpt.jpa.core.context.JpaContextRoot;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;

/**
 * The JPA view of a project with the JPA facet; a project adapts to it
 * (project.getAdapter(JpaProject.class)).
 */
public interface JpaProject {

	String FACET_ID = "jpt.jpa";

	IProjectFacetVersion FACET_VERSION = ProjectFacetsManager.getProjectFacet(FACET_ID).getVersion("1.0");

	IProject getProject();

	IJavaProject getJavaProject();

	/** META-INF/persistence.xml of the first source folder holding one, or null. */
	JptXmlResource getPersistenceXmlResource();

	JpaDataSource getDataSource();

	String getUserOverrideDefaultSchema();

	JpaContextRoot getContextRoot();

	/** The platform the project's settings name, if it is declared; else null. */
	JpaPlatform getJpaPlatform();

	/** The JPA file of the project's file, or null when the JPA model does not read it. */
	JpaFile getJpaFile(IFile file);

	IProject getResource();

	/** The project itself (every JPA model object answers its JPA project). */
	JpaProject getJpaProject();
}
