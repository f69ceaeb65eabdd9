/*
 * Drives the EJB 3 quick fix end to end in a running workbench. Each test builds plain Java
 * projects holding a bean that uses @Stateless without an import. It asks the correction
 * processors for proposals at that annotation and keeps only the AddEJB3SupportProposal ones. The
 * first test defines a server runtime through preferences and applies the proposal, with its
 * runtime dialog answered on a timer. It then checks the facets, the target runtime, the import,
 * the META-INF folder and a clean build. The second test checks that no proposal appears without a
 * suitable runtime or on an already faceted project.
 */
package com.ibm.jee.internal.ejb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.compiler.IProblem;
import org.eclipse.jdt.core.compiler.batch.BatchCompiler;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.internal.ui.text.correction.AssistContext;
import org.eclipse.jdt.internal.ui.text.correction.IProblemLocationCore;
import org.eclipse.jdt.internal.ui.text.correction.JavaCorrectionProcessor;
import org.eclipse.jdt.internal.ui.text.correction.ProblemLocation;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jdt.ui.text.java.IJavaCompletionProposal;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jst.j2ee.project.facet.IJ2EEFacetConstants;
import org.eclipse.jst.common.project.facet.core.JavaFacet;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.junit.After;
import org.junit.Test;

public class AddEJB3SupportProposalTest {

	/**
	 * The bean names Stateless without an import, so parsing reports one undefined type at the
	 * annotation. quickFixes takes its offset from this same string.
	 */
	private static final String BEAN = "package p;\n\n@Stateless\npublic class Bean {\n}\n";

	/**
	 * Every project a test creates, so that cleanUp can delete it afterwards.
	 */
	private final List<IProject> projects = new ArrayList<>();

	@After
	public void cleanUp() throws CoreException {
		// Editors are closed first, without saving, so no open editor still holds files of the
		// projects being deleted.
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
		for (IProject project : projects) {
			project.delete(true, null);
		}
		// Removes the runtime definitions so that a runtime from one test cannot make the quick
		// fix appear in the next.
		InstanceScope.INSTANCE.getNode("org.eclipse.wst.server.core").remove("runtimes");
	}

	/** A WebSphere 8.5 runtime whose lib folder holds a jar of javax.ejb.Stateless. */
	private static void defineRuntime() throws Exception {
		// A fresh temporary directory serves as the runtime's location. The annotation source is
		// compiled under it and only the class file is packed into lib/j2ee.jar, so the runtime's
		// lib folder offers javax.ejb.Stateless as a compiled class.
		File location = Files.createTempDirectory("was85").toFile();
		File source = new File(location, "src/javax/ejb/Stateless.java");
		source.getParentFile().mkdirs();
		Files.writeString(source.toPath(), "package javax.ejb;\npublic @interface Stateless {\n}\n");
		StringWriter errors = new StringWriter();
		// The batch compile must report success. Its normal output goes to a writer that is thrown
		// away.
		assertTrue(errors.toString(), BatchCompiler.compile(new String[] { "-17", "-d", new File(location, "classes").getPath(),
				source.getPath() }, new PrintWriter(new StringWriter()), new PrintWriter(errors), null));
		new File(location, "lib").mkdirs();
		try (java.util.jar.JarOutputStream jar = new java.util.jar.JarOutputStream(
				new java.io.FileOutputStream(new File(location, "lib/j2ee.jar")))) {
			jar.putNextEntry(new java.util.jar.JarEntry("javax/ejb/Stateless.class"));
			// Copies the compiled bytes under their package path so that the jar entry matches the
			// class name.
			jar.write(Files.readAllBytes(new File(location, "classes/javax/ejb/Stateless.class").toPath()));
		}
		// The preference value holds a name, a runtime type id and a location separated by |. The
		// name part is what the dialog and the target runtime later show.
		InstanceScope.INSTANCE.getNode("org.eclipse.wst.server.core").put("runtimes",
				"WAS 8.5|com.ibm.ws.ast.st.runtime.v85|" + location.getPath());
	}

	/**
	 * Makes a Java-nature project with src as its only source folder and bin as its output, writes
	 * the bean into src/p, and registers the project for cleanup. It has no facets, so the quick
	 * fix sees it as a plain Java project.
	 */
	private IProject javaProject(String name) throws CoreException {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		project.create(null);
		project.open(null);
		projects.add(project);
		IProjectDescription description = project.getDescription();
		description.setNatureIds(new String[] { JavaCore.NATURE_ID });
		project.setDescription(description, null);
		project.getFolder("src").create(true, true, null);
		project.getFolder("src/p").create(true, true, null);
		JavaCore.create(project).setRawClasspath(new IClasspathEntry[] { JavaCore.newSourceEntry(new Path("/" + name + "/src")),
				JavaRuntime.getDefaultJREContainerEntry() }, new Path("/" + name + "/bin"), null);
		project.getFile("src/p/Bean.java").create(new ByteArrayInputStream(BEAN.getBytes(StandardCharsets.UTF_8)), true, null);
		return project;
	}

	/** The proposals the registered quick fix processors give for the unresolved annotation, as the editor asks them. */
	private static List<IJavaCompletionProposal> quickFixes(IProject project) {
		// The AST is parsed with bindings so that the unresolved Stateless appears as an
		// UndefinedType problem. Exactly one such problem must exist before fixes are requested.
		ICompilationUnit unit = JavaCore.createCompilationUnitFrom(project.getFile("src/p/Bean.java"));
		ASTParser parser = ASTParser.newParser(AST.getJLSLatest());
		parser.setSource(unit);
		parser.setResolveBindings(true);
		CompilationUnit ast = (CompilationUnit) parser.createAST(null);
		List<IProblemLocationCore> locations = new ArrayList<>();
		for (IProblem problem : ast.getProblems()) {
			if (problem.getID() == IProblem.UndefinedType) {
				locations.add(new ProblemLocation(problem));
			}
		}
		assertEquals(1, locations.size());
		// The context points at the first Stateless in BEAN, the annotation name after @, with a
		// selection length of zero.
		AssistContext context = new AssistContext(unit, BEAN.indexOf("Stateless"), 0);
		List<IJavaCompletionProposal> proposals = new ArrayList<>();
		// Runs every registered quick fix processor. The filter below drops other proposals, so
		// the counts cover only this one.
		JavaCorrectionProcessor.collectCorrections(context, locations.toArray(new IProblemLocationCore[0]), proposals);
		List<IJavaCompletionProposal> result = new ArrayList<>();
		for (IJavaCompletionProposal proposal : proposals) {
			if (proposal instanceof AddEJB3SupportProposal) {
				result.add(proposal);
			}
		}
		return result;
	}

	/** Presses OK in the runtime dialog once it is open, with its preset choices. */
	private static void acceptDialogWhenOpen(Display display) {
		// Scheduled before apply, so the timer fires while the dialog can be up. It reschedules
		// itself every 100 ms until a visible shell whose data is the dialog exists. It then
		// asserts the preset choices and presses OK.
		display.timerExec(100, () -> {
			for (Shell shell : display.getShells()) {
				if (shell.getData() instanceof EJB3RuntimSelectionDialog && shell.isVisible()) {
					EJB3RuntimSelectionDialog dialog = (EJB3RuntimSelectionDialog) shell.getData();
					assertEquals("WAS 8.5", dialog.targetedRuntimes.getText());
					// The preselected version must agree with the EJB 3.1 facet asserted after
					// apply.
					assertEquals("3.1", dialog.ejb3Versions.getText());
					dialog.okPressed();
					return;
				}
			}
			acceptDialogWhenOpen(display);
		});
	}

	@Test
	public void proposalInstallsFacetsTargetsTheRuntimeAndAddsTheImport() throws Exception {
		// The runtime is defined first because without one the proposal is not offered, as the
		// second test checks.
		defineRuntime();
		IProject project = javaProject("plainejb");
		List<IJavaCompletionProposal> proposals = quickFixes(project);
		assertEquals(1, proposals.size());
		assertEquals(EJB3SupportMsg.AddEJB3SupportWAS, proposals.get(0).getDisplayString());

		IFile file = project.getFile("src/p/Bean.java");
		// The file is opened in an editor so that the proposal edits the editor's document. The
		// save writes the added import to disk before the build.
		IEditorPart editor = IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), file);
		IDocument document = JavaUI.getDocumentProvider().getDocument(editor.getEditorInput());
		acceptDialogWhenOpen(Display.getCurrent());
		proposals.get(0).apply(document);
		editor.doSave(null);

		// After apply the project must be faceted with Java and EJB 3.1, target the defined
		// runtime, import javax.ejb.Stateless, and have src/META-INF.
		IFacetedProject faceted = ProjectFacetsManager.create(project);
		assertNotNull(faceted);
		assertTrue(faceted.hasProjectFacet(JavaFacet.FACET));
		assertTrue(faceted.hasProjectFacet(IJ2EEFacetConstants.EJB_31));
		assertEquals("WAS 8.5", faceted.getPrimaryRuntime().getName());
		assertTrue(document.get(), document.get().contains("import javax.ejb.Stateless;"));
		assertTrue(project.getFolder("src/META-INF").exists());
		// A full build must leave no error marker on the bean. Warnings pass, and a marker without
		// a severity reads as 0 and passes too.
		project.build(IncrementalProjectBuilder.FULL_BUILD, null);
		for (IMarker marker : file.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ZERO)) {
			assertTrue(marker.getAttribute(IMarker.MESSAGE, ""), marker.getAttribute(IMarker.SEVERITY, 0) < IMarker.SEVERITY_ERROR);
		}
	}

	@Test
	public void noProposalWithoutRuntimeOrOnAFacetedProject() throws Exception {
		// With no runtime defined, a plain project gets no proposal.
		IProject plain = javaProject("noruntime");
		assertEquals(0, quickFixes(plain).size());
		defineRuntime();
		IProject faceted = javaProject("faceted");
		// This project is made faceted with no facet installed, and even with the runtime defined
		// it gets no proposal.
		ProjectFacetsManager.create(faceted, true, null);
		assertEquals(0, quickFixes(faceted).size());
		// put replaces the whole runtimes value, so only a runtime of another type remains, and
		// the plain project again gets nothing.
		InstanceScope.INSTANCE.getNode("org.eclipse.wst.server.core").put("runtimes",
				"Tomcat|org.eclipse.jst.server.tomcat.runtime.90|" + System.getProperty("java.io.tmpdir"));
		assertEquals(0, quickFixes(plain).size());
	}
}
