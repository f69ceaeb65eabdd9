/*
 * Exercises the validator that marks Java EE 5 annotations in older modules. Each test creates a
 * faceted Java project whose src holds the MyServlet source, runs the Java and validation builders
 * and reads the problem markers. The tests cover marker ranges and messages, and severities that
 * depend on the targeted runtime and the manifest scan policy. They also cover facet versions,
 * source level, the quick fix that writes the policy into a new manifest, live revalidation of
 * edited working copies and open editors, and incremental builds. The server runtimes are defined
 * once per class in instance preferences, and every project created is deleted after each test.
 */
package com.ibm.jee.common.annotations.ui.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IMarkerResolution;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.wst.validation.ValidationFramework;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class PreJee5AnnotationsValidatorTest {

	/**
	 * PROBLEM markers are read after builds, and ANNOTATION markers after a file is edited and
	 * revalidated.
	 */
	private static final String PROBLEM = "com.ibm.jee.common.annotations.ui.ejb3AnnotationProblemMarker";
	private static final String ANNOTATION = "com.ibm.jee.common.annotations.ui.ejb3AnnotationMarker";
	private static final String SERVLET = "package p;\n\nimport javax.annotation.*;\nimport javax.ejb.*;\nimport javax.persistence.*;\n\n"
			+ "@EJBs({})\n@javax.annotation.Resources({})\npublic class MyServlet {\n\t@Resource\n\tprivate Object ds;\n\n"
			+ "\t@PersistenceContext\n\tprivate Object em;\n\n\t@PersistenceUnit\n\t@javax.ejb.EJB\n\tpublic void setBean(Object b) {\n\t}\n\n"
			+ "\t@Deprecated\n\tpublic void old() {\n\t}\n}\n";
	/**
	 * Lists, in source order, the text after each @ that must be marked. Each entry ends with the
	 * character that follows the name, so indexOf finds that use and not the start of a longer
	 * name, as Resource would within Resources.
	 */
	private static final String[] MARKED = { "EJBs(", "javax.annotation.Resources(", "Resource\n", "PersistenceContext\n",
			"PersistenceUnit\n", "javax.ejb.EJB\n" };

	private final List<IProject> projects = new ArrayList<>();

	@BeforeClass
	public static void defineRuntimes() throws Exception {
		// Registers two server runtimes by name and type id, both pointing at the temp directory.
		// The projects name one of them in their facet file to pick the runtime-dependent
		// severity.
		InstanceScope.INSTANCE.getNode("org.eclipse.wst.server.core").put("runtimes",
				"WAS 8.5|com.ibm.ws.ast.st.runtime.v85|" + System.getProperty("java.io.tmpdir")
						+ ";WAS 8.0|com.ibm.ws.ast.st.runtime.v80|" + System.getProperty("java.io.tmpdir"));
		// the trigger listens once the workbench's early start-up has run
		Job.getJobManager().join("earlyStartup", null);
	}

	@AfterClass
	public static void removeRuntimes() {
		// Removing the key keeps these runtimes from outliving the test class.
		InstanceScope.INSTANCE.getNode("org.eclipse.wst.server.core").remove("runtimes");
	}

	@After
	public void deleteProjects() throws CoreException {
		for (IProject project : projects) {
			project.delete(true, null);
		}
	}

	/** A Java project carrying the facets, the targeted runtime and the validation builder, with WebContent as its root. */
	private IProject project(String name, String facet, String version, String runtime) throws CoreException {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		project.create(null);
		project.open(null);
		projects.add(project);
		// The facet file names a runtime only when one is given, so null leaves the project
		// without a targeted runtime.
		write(project.getFile(".settings/org.eclipse.wst.common.project.facet.core.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<faceted-project>\n"
				+ (runtime == null ? "" : "  <runtime name=\"" + runtime + "\"/>\n")
				+ "  <installed facet=\"jst.java\" version=\"1.6\"/>\n  <installed facet=\"" + facet + "\" version=\"" + version + "\"/>\n</faceted-project>\n");
		// The component file maps WebContent to the module root, which is where the tests place
		// the scan-policy manifest, and src to WEB-INF/classes.
		write(project.getFile(".settings/org.eclipse.wst.common.component"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<project-modules id=\"moduleCoreId\" project-version=\"1.5.0\">\n"
				+ "  <wb-module deploy-name=\"" + name + "\">\n    <wb-resource deploy-path=\"/\" source-path=\"/WebContent\"/>\n"
				+ "    <wb-resource deploy-path=\"/WEB-INF/classes\" source-path=\"/src\"/>\n  </wb-module>\n</project-modules>\n");
		IProjectDescription description = project.getDescription();
		description.setNatureIds(new String[] { JavaCore.NATURE_ID });
		ICommand java = description.newCommand();
		java.setBuilderName(JavaCore.BUILDER_ID);
		ICommand validation = description.newCommand();
		validation.setBuilderName("org.eclipse.wst.validation.validationbuilder");
		// Both builders are in the build spec, so a full build compiles the sources and runs WST
		// validation.
		description.setBuildSpec(new ICommand[] { java, validation });
		project.setDescription(description, null);
		project.getFolder("src").create(true, true, null);
		project.getFolder("WebContent").create(true, true, null);
		IJavaProject javaProject = JavaCore.create(project);
		javaProject.setRawClasspath(new IClasspathEntry[] { JavaCore.newSourceEntry(new Path("/" + name + "/src")),
				JavaRuntime.getDefaultJREContainerEntry() }, new Path("/" + name + "/bin"), null);
		write(project.getFile("src/p/MyServlet.java"), SERVLET);
		return project;
	}

	/**
	 * Creates only the immediate parent folder, which covers .settings, src/p and
	 * WebContent/META-INF here because src and WebContent already exist when those files are
	 * written.
	 */
	private static void write(IFile file, String text) throws CoreException {
		if (!file.getParent().exists()) {
			((IFolder) file.getParent()).create(true, true, null);
		}
		file.create(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), true, null);
	}

	/**
	 * Runs a full build, then collects only PROBLEM markers (subtypes excluded) from the whole
	 * project.
	 */
	private static IMarker[] build(IProject project) throws CoreException {
		project.build(IncrementalProjectBuilder.FULL_BUILD, null);
		return project.findMarkers(PROBLEM, false, IResource.DEPTH_INFINITE);
	}

	/**
	 * Polls for up to 20 s, emptying the UI event queue between 50 ms sleeps so that work needing
	 * the display thread can progress. A final check fails with "timed out".
	 */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 20_000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
			while (Display.getCurrent().readAndDispatch()) {
				// keep the workbench going
			}
			Thread.sleep(50);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/**
	 * Returns the severity shared by all markers and asserts that they agree; it reads markers[0],
	 * so callers pass builds that are expected to mark something.
	 */
	private static int severity(IMarker[] markers) {
		int severity = markers[0].getAttribute(IMarker.SEVERITY, -1);
		for (IMarker marker : markers) {
			assertEquals(severity, marker.getAttribute(IMarker.SEVERITY, -1));
		}
		return severity;
	}

	@Test
	public void validatorMarksEachListedAnnotationOfAWeb24Project() throws CoreException {
		IProject project = project("web24", "jst.web", "2.4", "WAS 8.5");
		IMarker[] markers = build(project);
		assertEquals(MARKED.length, markers.length);
		// Sorted by start offset so the markers line up with MARKED, which is in source order.
		Arrays.sort(markers, (a, b) -> a.getAttribute(IMarker.CHAR_START, 0) - b.getAttribute(IMarker.CHAR_START, 0));
		for (int i = 0; i < MARKED.length; i++) {
			// Drops the trailing ( or newline to get the name as written.
			String name = MARKED[i].substring(0, MARKED[i].length() - 1);
			// A marker starts just after the @ and spans the name; for EJBs( it covers the four
			// characters of EJBs.
			assertEquals(SERVLET.indexOf("@" + MARKED[i]) + 1, markers[i].getAttribute(IMarker.CHAR_START, -1));
			assertEquals(SERVLET.indexOf("@" + MARKED[i]) + 1 + name.length(), markers[i].getAttribute(IMarker.CHAR_END, -1));
			assertTrue(markers[i].getAttribute(IMarker.MESSAGE, "").contains(name));
		}
		assertEquals(IMarker.SEVERITY_ERROR, severity(markers));
		assertEquals("src/p/MyServlet.java", markers[0].getResource().getProjectRelativePath().toString());
	}

	@Test
	public void severityFollowsRuntimeAndScanPolicyAndOnlyOldModulesAreMarked() throws CoreException {
		IProject policy = project("web24policy", "jst.web", "2.4", "WAS 8.5");
		// A manifest with the policy set to TRUE lowers every marker to info, while the value yes
		// leaves them as errors.
		write(policy.getFile("WebContent/META-INF/MANIFEST.MF"), "Manifest-Version: 1.0\nUseEJB61FEPScanPolicy: TRUE\n");
		assertEquals(IMarker.SEVERITY_INFO, severity(build(policy)));
		IProject noPolicy = project("web24nopolicy", "jst.web", "2.4", "WAS 8.5");
		write(noPolicy.getFile("WebContent/META-INF/MANIFEST.MF"), "Manifest-Version: 1.0\nUseEJB61FEPScanPolicy: yes\n");
		assertEquals(IMarker.SEVERITY_ERROR, severity(build(noPolicy)));
		// Only the 8.5 runtime without a policy gives errors; the 8.0 runtime and no runtime both
		// give info.
		assertEquals(IMarker.SEVERITY_INFO, severity(build(project("web24was80", "jst.web", "2.4", "WAS 8.0"))));
		assertEquals(IMarker.SEVERITY_INFO, severity(build(project("web24none", "jst.web", "2.4", null))));
		// Application clients at 1.4 are marked like web 2.4 modules, while web 2.5 and client 5.0
		// modules get no markers.
		assertEquals(MARKED.length, build(project("client14", "jst.appclient", "1.4", "WAS 8.5")).length);
		assertEquals(0, build(project("web25", "jst.web", "2.5", "WAS 8.5")).length);
		assertEquals(0, build(project("client50", "jst.appclient", "5.0", "WAS 8.5")).length);
		IProject old = project("web24source14", "jst.web", "2.4", "WAS 8.5");
		// A 1.4 source level suppresses every marker, even in a web 2.4 module.
		JavaCore.create(old).setOption(JavaCore.COMPILER_SOURCE, JavaCore.VERSION_1_4);
		assertEquals(0, build(old).length);
	}

	@Test
	public void quickFixWritesTheScanPolicyIntoANewManifest() throws Exception {
		IProject project = project("web24fix", "jst.web", "2.4", "WAS 8.5");
		IMarker[] markers = build(project);
		// Exactly one resolution must be offered for the marker, labelled with the add-property
		// quick fix message.
		IMarkerResolution[] resolutions = IDE.getMarkerHelpRegistry().getResolutions(markers[0]);
		assertEquals(1, resolutions.length);
		assertEquals(JeeCommonAnnotationsUiMessages.ADD_PROPERTY_QUICKFIX, resolutions[0].getLabel());
		resolutions[0].run(markers[0]);
		IFile manifest = project.getFile("WebContent/META-INF/MANIFEST.MF");
		// The manifest may be written after run returns, so the test polls until it exists and
		// contains the policy; any read error counts as not yet.
		waitFor(() -> {
			try {
				return manifest.exists() && new String(manifest.getContents().readAllBytes(), StandardCharsets.UTF_8)
						.contains("UseEJB61FEPScanPolicy: true");
			} catch (Exception e) {
				return false;
			}
		});
		String text = new String(manifest.getContents().readAllBytes(), StandardCharsets.UTF_8);
		// The new manifest must begin with its version header, and a rebuild must then give info
		// severity.
		assertTrue(text, text.startsWith("Manifest-Version: 1.0"));
		assertEquals(IMarker.SEVERITY_INFO, severity(build(project)));
	}

	@Test
	public void typingAnAnnotationRevalidatesTheFile() throws Exception {
		IProject project = project("web24typing", "jst.web", "2.4", "WAS 8.5");
		build(project);
		// Checks that the validation framework knows the validator by this id for the project.
		assertNotNull(ValidationFramework.getDefault().getValidator("com.ibm.jee.common.annotations.PreJee5AnnotationsValidator", project));
		ICompilationUnit unit = JavaCore.createCompilationUnitFrom(project.getFile("src/p/MyServlet.java"));
		unit.becomeWorkingCopy(null);
		try {
			// Adds @EJB to old(), which was unmarked, so the only new annotation marker must be
			// this one.
			String source = SERVLET.replace("\tpublic void old", "\t@EJB\n\tpublic void old");
			unit.getBuffer().setContents(source);
			// Reconciling the unsaved working copy is expected to trigger revalidation, whose
			// result arrives later as an ANNOTATION marker.
			unit.reconcile(AST.getJLSLatest(), false, null, null);
			waitFor(() -> {
				try {
					return project.findMarkers(ANNOTATION, false, IResource.DEPTH_INFINITE).length > 0;
				} catch (CoreException e) {
					return false;
				}
			});
			// only the new annotation: the others carry the build's problem markers
			IMarker[] markers = project.findMarkers(ANNOTATION, false, IResource.DEPTH_INFINITE);
			assertEquals(1, markers.length);
			// As with build markers, the start is the name just after the @.
			assertEquals(source.indexOf("EJB\n\tpublic void old"), markers[0].getAttribute(IMarker.CHAR_START, -1));
			assertEquals(IMarker.SEVERITY_ERROR, markers[0].getAttribute(IMarker.SEVERITY, -1));
		} finally {
			// Discarded in finally so that a failed assertion does not leave the working copy
			// open.
			unit.discardWorkingCopy();
			// let the revalidation jobs end before the project goes
			waitFor(() -> Arrays.stream(Job.getJobManager().find(null))
					.noneMatch(job -> job.getName().equals(JeeCommonAnnotationsUiMessages.VALIDATING_ANNOTATIONS)));
		}
	}

	@Test
	public void typingAnAnnotatedFieldIntoTheOpenEditorMarksIt() throws Exception {
		IProject project = project("web24field", "jst.web", "2.4", "WAS 8.5");
		build(project);
		ITextEditor editor = (ITextEditor) IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(),
				project.getFile("src/p/MyServlet.java"));
		try {
			IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
			int offset = SERVLET.indexOf("\t@Deprecated");
			// Inserts a field annotated with @EJB before @Deprecated through the editor's
			// document, without saving.
			document.replace(offset, 0, "\t@EJB private Object newBean;\n\n");
			waitFor(() -> {
				try {
					return project.findMarkers(ANNOTATION, false, IResource.DEPTH_INFINITE).length > 0;
				} catch (CoreException e) {
					return false;
				}
			});
			// offset + 2 skips the inserted tab and the @ to reach EJB.
			assertEquals(offset + 2, project.findMarkers(ANNOTATION, false, IResource.DEPTH_INFINITE)[0].getAttribute(IMarker.CHAR_START, -1));
		} finally {
			// Closes the editor without saving, then waits for every job named with the validating
			// message to end before the project is deleted.
			editor.close(false);
			waitFor(() -> Arrays.stream(Job.getJobManager().find(null))
					.noneMatch(job -> job.getName().equals(JeeCommonAnnotationsUiMessages.VALIDATING_ANNOTATIONS)));
		}
	}

	@Test
	public void incrementalBuildValidatesTheFilesBesideAFileThatJdtDoesNotReadAsJava() throws CoreException {
		IProject project = project("web24legacy", "jst.web", "2.4", "WAS 8.5");
		build(project);
		// Clearing the build's markers means any marker found afterwards comes from the
		// incremental build.
		project.deleteMarkers(PROBLEM, false, IResource.DEPTH_INFINITE);
		// Both changes are made in one workspace operation, so the incremental build sees
		// Legacy.JAVA and the touched MyServlet.java together.
		ResourcesPlugin.getWorkspace().run(monitor -> {
			write(project.getFile("src/p/Legacy.JAVA"), "package p;\n\npublic class Legacy {\n}\n");
			project.getFile("src/p/MyServlet.java").touch(null);
		}, null);
		project.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);
		// All six annotations of MyServlet must be marked again, even though the change also
		// contains the .JAVA file.
		assertEquals(MARKED.length, project.findMarkers(PROBLEM, false, IResource.DEPTH_INFINITE).length);
	}
}
