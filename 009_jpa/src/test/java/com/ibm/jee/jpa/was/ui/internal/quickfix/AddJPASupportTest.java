package com.ibm.jee.jpa.was.ui.internal.quickfix;

import static org.junit.Assert.assertEquals;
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

	private IProject project;

	@After
	public void tearDown() throws Exception {
		project.delete(true, true, null);
		InstanceScope.INSTANCE.getNode(ServerCore.PREFERENCE_NODE).remove(ServerCore.RUNTIMES_SETTING);
	}

	@Test
	public void turnsThePlainProjectIntoAJpaProjectListingTheClass() throws Exception {
		InstanceScope.INSTANCE.getNode(ServerCore.PREFERENCE_NODE).put(ServerCore.RUNTIMES_SETTING,
				"WebSphere 8.5|com.ibm.ws.ast.st.runtime.v85|" + System.getProperty("java.io.tmpdir"));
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
		String source = "package shop;\n\n@Entity\npublic class Customer {\n}\n";
		IFile file = src.getFile("shop/Customer.java");
		file.create(new ByteArrayInputStream(source.getBytes(StandardCharsets.UTF_8)), true, null);
		ICompilationUnit unit = JavaCore.createCompilationUnitFrom(file);

		ASTParser parser = ASTParser.newParser(AST.getJLSLatest());
		parser.setSource(unit);
		parser.setResolveBindings(true);
		CompilationUnit ast = (CompilationUnit) parser.createAST(null);
		List<IProblemLocation> locations = new ArrayList<IProblemLocation>();
		for (IProblem problem : ast.getProblems())
			locations.add(new ProblemLocation(problem));
		IProblemLocation location = locations.get(0);
		List<IJavaCompletionProposal> proposals = new ArrayList<IJavaCompletionProposal>();
		JavaCorrectionProcessor.collectCorrections(new AssistContext(unit, location.getOffset(), location.getLength()),
				locations.toArray(new IProblemLocation[0]), proposals);
		AddJPASupportProposal proposal = null;
		for (IJavaCompletionProposal p : proposals)
			if (p instanceof AddJPASupportProposal)
				proposal = (AddJPASupportProposal) p;
		assertTrue(proposals.toString(), proposal != null);

		Display display = Display.getCurrent();
		Runnable[] ok = new Runnable[1];
		ok[0] = () -> {
			for (Shell shell : display.getShells())
				if (shell.isVisible() && shell.getData() instanceof JPARuntimSelectionDialog) {
					((JPARuntimSelectionDialog) shell.getData()).okPressed();
					return;
				}
			display.timerExec(100, ok[0]);
		};
		display.timerExec(100, ok[0]);
		Document document = new Document(source);
		proposal.apply(document);

		IFacetedProject facetedProject = ProjectFacetsManager.create(project);
		assertTrue(facetedProject.hasProjectFacet(ProjectFacetsManager.getProjectFacet("jpt.jpa").getVersion("2.0")));
		assertEquals("webSpherePlatform_jpa2_0", JpaPreferences.getJpaPlatformID(project));
		assertEquals("WebSphere 8.5", facetedProject.getPrimaryRuntime().getName());
		String xml = new String(src.getFile("META-INF/persistence.xml").getContents().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(xml, xml.contains("<class>shop.Customer</class>"));
		assertTrue(document.get(), document.get().contains("import javax.persistence.Entity;"));
	}
}
