/*
 * Integration test in a live workspace. One shared Java project, made once before all tests,
 * receives stub sources for the JPA and servlet annotations it uses and then the EJB 3.0 facet.
 * Each test writes small annotated classes into ejbModule, lets problems run an incremental build,
 * and compares the error or warning markers on each file with the texts the processors bind from
 * Messages.
 */
package com.ibm.jee.internal.ejb.annotations.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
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
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.apt.core.util.AptConfig;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jst.j2ee.project.facet.IJ2EEFacetConstants;
import org.eclipse.osgi.util.NLS;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A Java project gets the EJB 3.0 facet; the facet listener turns annotation
 * processing on, and a build runs the processors over small JPA and servlet
 * annotation sources of the project.
 */
public class AnnotationProcessorsTest {

	/**
	 * The project is shared by every test and created only once, so each test writes its files
	 * under names of its own.
	 */
	private static IProject project;

	@BeforeClass
	public static void createProject() throws CoreException {
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("ProcessorsTest");
		project.create(null);
		project.open(null);
		IProjectDescription description = project.getDescription();
		description.setNatureIds(new String[] { JavaCore.NATURE_ID });
		project.setDescription(description, null);
		IJavaProject jp = JavaCore.create(project);
		IFolder src = project.getFolder("ejbModule");
		src.create(true, true, null);
		// ejbModule is the only source folder, next to the default JRE container. The stubs and
		// every test file compile from it.
		jp.setRawClasspath(new IClasspathEntry[] { JavaCore.newSourceEntry(src.getFullPath()), JavaRuntime.getDefaultJREContainerEntry() }, null);
		jp.setOption(JavaCore.COMPILER_COMPLIANCE, "1.8");
		jp.setOption(JavaCore.COMPILER_SOURCE, "1.8");
		jp.setOption(JavaCore.COMPILER_CODEGEN_TARGET_PLATFORM, "1.8");
		// The annotation types are written as source stubs in the project itself, so they resolve
		// by qualified name without a library jar. The elements of WebServlet default to empty
		// arrays.
		write("javax/persistence/Id.java", "package javax.persistence; public @interface Id {}");
		write("javax/persistence/Version.java", "package javax.persistence; public @interface Version {}");
		write("javax/servlet/annotation/WebServlet.java", "package javax.servlet.annotation; public @interface WebServlet {"
				+ " String[] value() default {}; String[] urlPatterns() default {}; }");
		write("javax/servlet/http/HttpServlet.java", "package javax.servlet.http; public abstract class HttpServlet {}");
		// Installs the EJB 3.0 facet, and the create call first makes the project faceted. No
		// build runs here; the first build comes from problems.
		ProjectFacetsManager.create(project, true, null).installProjectFacet(IJ2EEFacetConstants.EJB_30, null, null);
	}

	/**
	 * Creates any missing parent folders, then the file in UTF-8. file.create fails if the file
	 * already exists, so each path can be written only once per run.
	 */
	private static IFile write(String path, String text) throws CoreException {
		IFile file = project.getFolder("ejbModule").getFile(path);
		create((IFolder) file.getParent());
		file.create(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), true, null);
		return file;
	}

	/**
	 * The recursion creates ancestors from the top down and stops at the first folder that exists,
	 * which at the latest is ejbModule from the setup.
	 */
	private static void create(IFolder folder) throws CoreException {
		if (!folder.exists()) {
			create((IFolder) folder.getParent());
			folder.create(true, true, null);
		}
	}

	private static List<String> problems(IFile file, int severity) throws CoreException {
		// The build runs before the markers are read, so the markers reflect every file written
		// since the last build.
		project.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);
		List<String> result = new ArrayList<String>();
		// Subtypes of the problem marker are included, but only markers on the file itself. The
		// severity must match exactly, and a marker without one reads as -1 and never matches.
		for (IMarker m : file.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ZERO))
			if (m.getAttribute(IMarker.SEVERITY, -1) == severity)
				result.add(m.getAttribute(IMarker.MESSAGE, ""));
		return result;
	}

	@Test
	public void facetInstallTurnsProcessingOn() throws Exception {
		IJavaProject jp = JavaCore.create(project);
		// APT must already be enabled on the project, although the test itself never enables it.
		assertTrue(AptConfig.isEnabled(jp));
		// The factory path file must exist. The (?s) flag lets .* cross newlines, and the entry id
		// must be followed by whitespace and then enabled="true".
		String factoryPath = new String(project.getFile(".factorypath").getContents().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(factoryPath, factoryPath.matches("(?s).*id=\"com.ibm.jee.ejb.annotations.processor\"\\s+enabled=\"true\".*"));
	}

	@Test
	public void idOnAClassIsAnError() throws Exception {
		IFile wrong = write("p/IdOnClass.java", "package p; @javax.persistence.Id public class IdOnClass {}");
		IFile right = write("p/IdOnField.java", "package p; public class IdOnField { @javax.persistence.Id long id; }");
		// The expected text is the message with the simple name Id bound in, the way the base
		// processor forms it. The same annotation on a field yields no error.
		String message = NLS.bind(Messages.ORMAPPING_AP_INVALID_TARGET, "Id");
		assertEquals(List.of(message), problems(wrong, IMarker.SEVERITY_ERROR));
		assertEquals(List.of(), problems(right, IMarker.SEVERITY_ERROR));
	}

	@Test
	public void versionRules() throws Exception {
		IFile two = write("p/TwoVersions.java", "package p; public class TwoVersions {"
				+ " @javax.persistence.Version int a; @javax.persistence.Version long b; }");
		IFile string = write("p/StringVersion.java", "package p; public class StringVersion { @javax.persistence.Version String v; }");
		IFile timestamp = write("p/TimestampVersion.java", "package p; public class TimestampVersion {"
				+ " @javax.persistence.Version public java.sql.Timestamp getV() { return null; } }");
		// Each of the two Version fields gets its own warning, so the message appears twice and no
		// error is reported. The String field must give exactly one error, and a getter returning
		// java.sql.Timestamp must give none.
		assertEquals(List.of(Messages.VERSION_AP_ONLY_ONE_VERSION, Messages.VERSION_AP_ONLY_ONE_VERSION), problems(two, IMarker.SEVERITY_WARNING));
		assertEquals(List.of(), problems(two, IMarker.SEVERITY_ERROR));
		assertEquals(List.of(Messages.VERSION_AP_SUPPORTED_TYPES), problems(string, IMarker.SEVERITY_ERROR));
		assertEquals(List.of(), problems(timestamp, IMarker.SEVERITY_ERROR));
	}

	@Test
	public void webServletMustExtendHttpServlet() throws Exception {
		// The wrong class gives its pattern as value, so only the supertype error is expected.
		// With a single accepted name, the joined list is just that name.
		IFile wrong = write("p/NoServlet.java", "package p; @javax.servlet.annotation.WebServlet(\"/a\") public class NoServlet {}");
		IFile right = write("p/Servlet.java", "package p; @javax.servlet.annotation.WebServlet(\"/b\")"
				+ " public class Servlet extends javax.servlet.http.HttpServlet {}");
		String message = NLS.bind(Messages.SERVLET_AP_INVALID_SUPERTYPE, "WebServlet", "javax.servlet.http.HttpServlet");
		assertEquals(List.of(message), problems(wrong, IMarker.SEVERITY_ERROR));
		assertEquals(List.of(), problems(right, IMarker.SEVERITY_ERROR));
	}
}
