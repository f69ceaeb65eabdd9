/*
 * Checks which editor the workbench picks for persistence.xml and orm.xml, depending on the
 * project's JPA facet version and on whether the project has facets at all. jpaProject builds a
 * Java project named after the version, installs the JPA facet and adds a minimal orm.xml. open
 * closes every editor, opens the file as the IDE would and returns the active editor's site id,
 * which each test compares to an expected editor id.
 */
package com.ibm.jee.jpa.was.ui.internal;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.junit.After;
import org.junit.Test;

/** persistence.xml and orm.xml opened as the IDE opens them: through the launchers, by the project's JPA version. */
public class EditorLauncherTest {

	/**
	 * Holds only the last project created; tearDown deletes it, so every test must create one.
	 */
	private IProject project;

	@After
	public void tearDown() throws Exception {
		page().closeAllEditors(false);
		project.delete(true, true, null);
	}

	private static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	private IFolder jpaProject(String jpaVersion) throws Exception {
		// A null location puts the project in its default place inside the workspace.
		return jpaProject(jpaVersion, null);
	}

	private IFolder jpaProject(String jpaVersion, IPath location) throws Exception {
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("editors" + jpaVersion);
		IProjectDescription created = ResourcesPlugin.getWorkspace().newProjectDescription(project.getName());
		created.setLocation(location);
		project.create(created, null);
		project.open(null);
		IProjectDescription description = project.getDescription();
		description.setNatureIds(new String[] { JavaCore.NATURE_ID });
		project.setDescription(description, null);
		IFolder src = project.getFolder("src");
		src.create(true, true, null);
		JavaCore.create(project).setRawClasspath(new IClasspathEntry[] { JavaCore.newSourceEntry(src.getFullPath()) }, null);
		// The facet install is expected to create META-INF/persistence.xml, which the tests open
		// without writing it, and with it the folder that orm.xml needs.
		ProjectFacetsManager.create(project, true, null).installProjectFacet(ProjectFacetsManager.getProjectFacet("jpt.jpa").getVersion(jpaVersion), null, null);
		src.getFile("META-INF/orm.xml").create(new ByteArrayInputStream("<entity-mappings/>".getBytes(StandardCharsets.UTF_8)), true, null);
		return src;
	}

	private static String open(IFile file) throws Exception {
		// Closing first guarantees that the active editor afterwards is the one just opened.
		page().closeAllEditors(false);
		IDE.openEditor(page(), file);
		return page().getActiveEditor().getSite().getId();
	}

	@Test
	public void editorsFollowTheJpaVersion() throws Exception {
		IFolder src = jpaProject("2.0");
		assertEquals("com.ibm.jee.was.schemas.persistence.editor", open(src.getFile("META-INF/persistence.xml")));
		assertEquals("com.ibm.jee.was.schemas.orm.editor", open(src.getFile("META-INF/orm.xml")));
		// The field keeps only one project, so the 2.0 project is deleted here; tearDown deletes
		// the 2.1 project.
		project.delete(true, true, null);
		src = jpaProject("2.1");
		assertEquals("org.eclipse.jpt.jpa.ui.internal.editors.PersistenceEditor", open(src.getFile("META-INF/persistence.xml")));
		assertEquals("com.ibm.jee.was.schemas.orm.v21.editor", open(src.getFile("META-INF/orm.xml")));
	}

	@Test
	public void persistenceXmlOfAProjectInAFolderNamedOtherwiseOpensInTheIbmEditor() throws Exception {
		// The project lives outside the workspace in a folder whose name, taken from nanoTime,
		// differs from the project name.
		IFolder src = jpaProject("2.0", new Path(System.getProperty("java.io.tmpdir")).append("jpa-" + System.nanoTime()));
		assertEquals("com.ibm.jee.was.schemas.persistence.editor", open(src.getFile("META-INF/persistence.xml")));
	}

	@Test
	public void ormXmlOfAProjectWithoutFacetsOpensInTheXmlEditor() throws Exception {
		// This project has no Java nature and no facets, so orm.xml falls back to the generic XML
		// editor.
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("editorsNoFacets");
		project.create(null);
		project.open(null);
		project.getFolder("META-INF").create(true, true, null);
		IFile orm = project.getFile("META-INF/orm.xml");
		orm.create(new ByteArrayInputStream("<entity-mappings/>".getBytes(StandardCharsets.UTF_8)), true, null);
		assertEquals("org.eclipse.wst.xml.ui.internal.tabletree.XMLMultiPageEditorPart", open(orm));
	}
}
