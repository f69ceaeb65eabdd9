/*
 * Builds a throwaway JPA 2.0 test project in the workspace and gives tests file helpers on it.
 * create makes a Java-only project, adds src, puts the default JRE and the jakarta.persistence jar
 * from host.target/openjpa on the classpath, and installs the jpt.jpa 2.0 facet, whose
 * persistence.xml it then edits. It writes the two entity sources and lists them in that file
 * before a full build. The public project handle is what tests pass around, and delete removes it
 * from disk afterwards.
 */
package com.ibm.jee.jpa.entity.config.test;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;

/**
 * A Java project with the JPA 2.0 facet, javax.persistence on its build path and the entities
 * company.Department (key id) and company.Employee (id, name, salary, deptId; no key yet) listed
 * in its persistence.xml.
 */
public class JpaTestProject {

	/**
	 * The workspace project all helpers act on; instances exist only through create.
	 */
	public final IProject project;

	private JpaTestProject(IProject project) {
		this.project = project;
	}

	/** An open project of the name with the Java nature and nothing else. */
	public static IProject javaProject(String name) throws Exception {
		// getProject only returns a handle; create then fails if a project of that name already
		// exists in the workspace.
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		project.create(null);
		project.open(null);
		IProjectDescription description = project.getDescription();
		// Replaces the natures with the Java nature alone.
		description.setNatureIds(new String[] { JavaCore.NATURE_ID });
		project.setDescription(description, null);
		return project;
	}

	public static JpaTestProject create(String name) throws Exception {
		IProject project = javaProject(name);
		IFolder src = project.getFolder("src"); //$NON-NLS-1$
		src.create(true, true, null);
		// The last jar in listFiles order whose name starts with jakarta.persistence wins; with
		// none, api stays null and building the library entry throws NullPointerException.
		File api = null;
		for (File jar : new File(System.getProperty("host.target"), "openjpa").listFiles()) //$NON-NLS-1$ //$NON-NLS-2$
			if (jar.getName().startsWith("jakarta.persistence")) //$NON-NLS-1$
				api = jar;
		IJavaProject javaProject = JavaCore.create(project);
		// Source folder src, the default JRE and the API jar, with class files going to bin.
		javaProject.setRawClasspath(new IClasspathEntry[] { JavaCore.newSourceEntry(src.getFullPath()), JavaRuntime.getDefaultJREContainerEntry(),
				JavaCore.newLibraryEntry(new Path(api.getAbsolutePath()), null, null) }, project.getFullPath().append("bin"), null); //$NON-NLS-1$
		IFacetedProject facetedProject = ProjectFacetsManager.create(project, true, null);
		// persistence.xml is read after this step, so this facet installation must have created
		// it.
		facetedProject.installProjectFacet(ProjectFacetsManager.getProjectFacet("jpt.jpa").getVersion("2.0"), null, null); //$NON-NLS-1$ //$NON-NLS-2$
		JpaTestProject result = new JpaTestProject(project);
		// IFile.create does not create parent folders, so company must exist before the sources
		// are written.
		src.getFolder("company").create(true, true, null); //$NON-NLS-1$
		// Department has an @Id on id; Employee below has none, which the class comment calls "no
		// key yet".
		result.write("src/company/Department.java", "package company;\n\nimport javax.persistence.*;\n\n@Entity\npublic class Department {\n\t@Id\n\tprivate int id;\n\tprivate String name;\n\n\tpublic int getId() {\n\t\treturn id;\n\t}\n\n\tpublic void setId(int id) {\n\t\tthis.id = id;\n\t}\n}\n"); //$NON-NLS-1$ //$NON-NLS-2$
		result.write("src/company/Employee.java", "package company;\n\nimport javax.persistence.Entity;\n\n@Entity\npublic class Employee {\n\tprivate int id;\n\tprivate String name;\n\tprivate double salary;\n\tprivate int deptId;\n\n\tpublic int getDeptId() {\n\t\treturn deptId;\n\t}\n\n\tpublic void setDeptId(int deptId) {\n\t\tthis.deptId = deptId;\n\t}\n}\n"); //$NON-NLS-1$ //$NON-NLS-2$
		IFile persistenceXml = src.getFile("META-INF/persistence.xml"); //$NON-NLS-1$
		String xml = result.read(persistenceXml);
		// Only a closing tag indented by exactly one tab is matched; with other indentation the
		// text is unchanged and no classes are listed, without any error.
		persistenceXml.setContents(new ByteArrayInputStream(xml.replace("\t</persistence-unit>", //$NON-NLS-1$
				"\t\t<class>company.Department</class>\n\t\t<class>company.Employee</class>\n\t</persistence-unit>").getBytes(StandardCharsets.UTF_8)), true, false, null); //$NON-NLS-1$
		project.build(IncrementalProjectBuilder.FULL_BUILD, null);
		return result;
	}

	public IFile employee() {
		return project.getFile("src/company/Employee.java"); //$NON-NLS-1$
	}

	public IFile department() {
		return project.getFile("src/company/Department.java"); //$NON-NLS-1$
	}

	/**
	 * Overwrites an existing file without keeping local history, or creates it; both force past an
	 * out-of-sync state, and the parent folder must exist.
	 */
	public void write(String path, String content) throws Exception {
		IFile file = project.getFile(path);
		if (file.exists())
			file.setContents(new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)), true, false, null);
		else
			file.create(new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)), true, null);
	}

	public String read(IFile file) throws Exception {
		// true forces reading even if the file is out of sync with disk; bytes decode as UTF-8.
		return new String(file.getContents(true).readAllBytes(), StandardCharsets.UTF_8);
	}

	/** Builds the project and fails with the compile errors, if any. */
	public void assertCompiles() throws Exception {
		// Refreshes first so edits made on disk outside the workspace API are compiled.
		project.refreshLocal(IResource.DEPTH_INFINITE, null);
		project.build(IncrementalProjectBuilder.FULL_BUILD, null);
		List<String> errors = new ArrayList<String>();
		// Includes problem subtypes at every depth; a marker with no severity reads as 0, the info
		// level, and is not counted.
		for (IMarker marker : project.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_INFINITE))
			if (marker.getAttribute(IMarker.SEVERITY, 0) == IMarker.SEVERITY_ERROR)
				errors.add(marker.getResource().getName() + ":" + marker.getAttribute(IMarker.LINE_NUMBER, 0) + " " + marker.getAttribute(IMarker.MESSAGE, "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// Comparing with an empty list makes a failure print each error as name:line message.
		assertEquals(new ArrayList<String>(), errors);
	}

	public void delete() throws Exception {
		// Forces deletion and removes the contents from disk as well.
		project.delete(true, true, null);
	}
}
