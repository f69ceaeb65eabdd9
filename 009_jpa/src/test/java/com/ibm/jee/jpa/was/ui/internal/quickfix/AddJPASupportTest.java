/*
 * Checks the "Add JPA support" quick fix on a plain Java project whose class carries a JPA
 * annotation that does not resolve. proposal parses the unit, hands its problems to JDT's
 * correction processor and picks out the proposal. One test applies it, confirms the runtime
 * dialog from a display timer and checks the resulting facets, platform, runtime, persistence.xml
 * entry and import. The other checks when no proposal is offered. The runtimes preference decides
 * which WebSphere runtime exists, and tearDown removes it together with the project.
 */
package com.ibm.jee.jpa.was.ui.internal.quickfix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.compiler.IProblem;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.internal.ui.text.correction.AssistContext;
import org.eclipse.jdt.internal.ui.text.correction.JavaCorrectionProcessor;
import org.eclipse.jdt.internal.ui.text.correction.ProblemLocation;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jdt.ui.text.java.IJavaCompletionProposal;
import org.eclipse.jdt.ui.text.java.IProblemLocation;
import org.eclipse.jface.text.Document;
import org.eclipse.jpt.jpa.core.JpaPreferences;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.eclipse.wst.server.core.ServerCore;
import org.junit.After;
import org.junit.Test;

/** The quick fix "Add JPA support" on an unresolved @Entity of a plain Java project, as JDT's quick fix offers it. */
public class AddJPASupportTest {

	/**
	 * Created by plainProject under the fixed name "quickfix", so each test holds a single
	 * project.
	 */
	private IProject project;

	@After
	public void tearDown() throws Exception {
		project.delete(true, true, null);
		InstanceScope.INSTANCE.getNode(ServerCore.PREFERENCE_NODE).remove(ServerCore.RUNTIMES_SETTING);
	}

	@Test
	public void turnsThePlainProjectIntoAJpaProjectListingTheClass() throws Exception {
		// The id "WebSphere 8.5" is the name asserted below for the primary runtime.
		InstanceScope.INSTANCE.getNode(ServerCore.PREFERENCE_NODE).put(ServerCore.RUNTIMES_SETTING,
				"WebSphere 8.5|com.ibm.ws.ast.st.runtime.v85|" + System.getProperty("java.io.tmpdir"));
		IFolder src = plainProject();
		// There is no import, so @Entity does not resolve and becomes the unit's first problem.
		String source = "package shop;\n\n@Entity\npublic class Customer {\n}\n";
		ICompilationUnit unit = unit(src, "Customer", source);
		AddJPASupportProposal proposal = proposal(unit);
		assertNotNull(proposal);

		Display display = Display.getCurrent();
		Runnable[] ok = new Runnable[1];
		// Presses OK on the first visible runtime selection dialog and then stops; until such a
		// dialog appears, it re-arms every 100 ms.
		ok[0] = () -> {
			for (Shell shell : display.getShells())
				if (shell.isVisible() && shell.getData() instanceof JPARuntimSelectionDialog) {
					((JPARuntimSelectionDialog) shell.getData()).okPressed();
					return;
				}
			display.timerExec(100, ok[0]);
		};
		// The timer is armed before apply, because apply blocks in the dialog's modal loop, where
		// timers still fire.
		display.timerExec(100, ok[0]);
		Document document = new Document(source);
		// apply edits this document, which is where the added import is checked below.
		proposal.apply(document);

		IFacetedProject facetedProject = ProjectFacetsManager.create(project);
		// The fix is expected to install JPA 2.0 together with the java and jst.utility facets.
		assertTrue(facetedProject.hasProjectFacet(ProjectFacetsManager.getProjectFacet("jpt.jpa").getVersion("2.0")));
		assertTrue(facetedProject.hasProjectFacet(ProjectFacetsManager.getProjectFacet("java")));
		assertTrue(facetedProject.hasProjectFacet(ProjectFacetsManager.getProjectFacet("jst.utility")));
		assertEquals("webSpherePlatform_jpa2_0", JpaPreferences.getJpaPlatformID(project));
		assertEquals("WebSphere 8.5", facetedProject.getPrimaryRuntime().getName());
		String xml = new String(src.getFile("META-INF/persistence.xml").getContents().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(xml, xml.contains("<class>shop.Customer</class>"));
		assertTrue(document.get(), document.get().contains("import javax.persistence.Entity;"));
	}

	/** Offers nothing without a WebSphere runtime supporting JPA, nor on a project that already has facets. */
	@Test
	public void offersNothingWithoutWebSphereRuntimeOrOnAFacetedProject() throws Exception {
		// Only a 6.1 runtime is defined, so no proposal is expected.
		InstanceScope.INSTANCE.getNode(ServerCore.PREFERENCE_NODE).put(ServerCore.RUNTIMES_SETTING,
				"WebSphere 6.1|com.ibm.ws.ast.st.runtime.v61|" + System.getProperty("java.io.tmpdir"));
		IFolder src = plainProject();
		assertNull(proposal(unit(src, "Customer", "package shop;\n\n@Entity\npublic class Customer {\n}\n")));
		// Once an 8.5 runtime exists, @Embeddable is also expected to get the proposal.
		InstanceScope.INSTANCE.getNode(ServerCore.PREFERENCE_NODE).put(ServerCore.RUNTIMES_SETTING,
				"WebSphere 8.5|com.ibm.ws.ast.st.runtime.v85|" + System.getProperty("java.io.tmpdir"));
		assertNotNull(proposal(unit(src, "Item", "package shop;\n\n@Embeddable\npublic class Item {\n}\n")));
		// Turning the project into a faceted project, even with no facets installed, is expected
		// to withdraw the proposal.
		ProjectFacetsManager.create(project, true, null);
		assertNull(proposal(unit(src, "Line", "package shop;\n\n@Entity\npublic class Line {\n}\n")));
	}

	private IFolder plainProject() throws Exception {
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("quickfix");
		project.create(null);
		project.open(null);
		IProjectDescription description = project.getDescription();
		description.setNatureIds(new String[] { JavaCore.NATURE_ID });
		project.setDescription(description, null);
		IFolder src = project.getFolder("src");
		src.create(true, true, null);
		IJavaProject javaProject = JavaCore.create(project);
		javaProject.setRawClasspath(new IClasspathEntry[] { JavaCore.newSourceEntry(src.getFullPath()), JavaRuntime.getDefaultJREContainerEntry() }, null);
		src.getFolder("shop").create(true, true, null);
		return src;
	}

	private static ICompilationUnit unit(IFolder src, String name, String source) throws Exception {
		IFile file = src.getFile("shop/" + name + ".java");
		file.create(new ByteArrayInputStream(source.getBytes(StandardCharsets.UTF_8)), true, null);
		// The file was created first, so the unit wraps an existing resource.
		return JavaCore.createCompilationUnitFrom(file);
	}

	/** The "Add JPA support" proposal among those JDT's quick fix collects for the unit's first problem, or null. */
	private static AddJPASupportProposal proposal(ICompilationUnit unit) throws Exception {
		ASTParser parser = ASTParser.newParser(AST.getJLSLatest());
		parser.setSource(unit);
		// Binding resolution makes the unresolved annotation appear as a problem of the AST.
		parser.setResolveBindings(true);
		CompilationUnit ast = (CompilationUnit) parser.createAST(null);
		List<IProblemLocation> locations = new ArrayList<IProblemLocation>();
		for (IProblem problem : ast.getProblems())
			locations.add(new ProblemLocation(problem));
		// Throws IndexOutOfBoundsException if the unit has no problems; the source must therefore
		// hold an unresolved annotation.
		IProblemLocation location = locations.get(0);
		List<IJavaCompletionProposal> proposals = new ArrayList<IJavaCompletionProposal>();
		// Every problem is passed, with the assist context placed at the first problem's offset
		// and length.
		JavaCorrectionProcessor.collectCorrections(new AssistContext(unit, location.getOffset(), location.getLength()),
				locations.toArray(new IProblemLocation[0]), proposals);
		// Returns the first proposal of this type; if none is present, the method ends with null.
		for (IJavaCompletionProposal p : proposals)
			if (p instanceof AddJPASupportProposal)
				return (AddJPASupportProposal) p;
		return null;
	}
}
