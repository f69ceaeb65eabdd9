/*
 * Creates, fills and deletes a throwaway workspace project named cart for the refactoring tests of
 * both modules. create sets up a Java project with one source folder and the JRE, then writes
 * javax.ejb annotation sources, an empty local interface, and a bean class with add, total, a
 * generic varargs sorted and a static main. errors counts compile errors so tests can check that
 * an edited interface still compiles. delete must follow each create, since the project name is
 * fixed and creating an existing project fails.
 */
package com.ibm.jee.ejb.refactoring.core;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.compiler.IProblem;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.CompilationUnit;

/**
 * Test fixture (shared with the UI tests): an EJB project with a stateless CartBean whose
 * add(String), total() and sorted(..) its local business interface CartLocal lacks.
 */
public final class CartProject {

	public static IJavaProject create() throws CoreException {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("cart");
		project.create(null);
		project.open(null);
		org.eclipse.core.resources.IProjectDescription description = project.getDescription();
		// Replaces any natures with the Java nature alone, so JavaCore.create yields a working
		// Java project.
		description.setNatureIds(new String[] { JavaCore.NATURE_ID });
		project.setDescription(description, null);
		IJavaProject javaProject = JavaCore.create(project);
		// The raw classpath is just the ejbModule source folder and the default JRE container, so
		// java.io and java.util resolve from the JRE.
		javaProject.setRawClasspath(new IClasspathEntry[] { JavaCore.newSourceEntry(new Path("/cart/ejbModule")),
				JavaCore.newContainerEntry(new Path("org.eclipse.jdt.launching.JRE_CONTAINER")) }, null);
		// Minimal javax.ejb annotation sources let @Stateless and @Local resolve with no EJB
		// library on the classpath.
		write(project, "ejbModule/javax/ejb/Stateless.java", "package javax.ejb; public @interface Stateless { String name() default \"\"; }");
		write(project, "ejbModule/javax/ejb/Local.java", "package javax.ejb; public @interface Local { Class<?>[] value() default {}; }");
		write(project, "ejbModule/shop/CartLocal.java", "package shop;\n\nimport javax.ejb.Local;\n\n@Local\npublic interface CartLocal {\n}\n");
		write(project, "ejbModule/shop/CartBean.java", "package shop;\n\nimport java.io.IOException;\nimport java.util.List;\n"
				+ "import javax.ejb.Stateless;\n\n@Stateless\npublic class CartBean implements CartLocal {\n"
				+ "\tpublic void add(String item) {}\n\tpublic int total() { return 0; }\n"
				+ "\tpublic <T extends Comparable<T>> List<T> sorted(List<T> items, String... keys) throws IOException { return items; }\n"
				+ "\tpublic static void main(String[] args) {}\n}\n");
		return javaProject;
	}

	public static void write(IProject project, String path, String content) throws CoreException {
		IFolder folder = null;
		// Creates each missing parent folder, shortest first: ejbModule/shop/CartBean.java has
		// three segments, so ejbModule and then ejbModule/shop exist before the file is made.
		for (int i = 1; i < new Path(path).segmentCount(); i++) {
			folder = project.getFolder(new Path(path).uptoSegment(i));
			if (!folder.exists()) {
				folder.create(true, true, null);
			}
		}
		// Fails if the file already exists; the content is written as UTF-8.
		project.getFile(path).create(new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)), true, null);
	}

	/** @return the compile errors of the type's compilation unit */
	public static int errors(IJavaProject project, String type) throws CoreException {
		ASTParser parser = ASTParser.newParser(AST.getJLSLatest());
		parser.setSource(project.findType(type).getCompilationUnit());
		parser.setResolveBindings(true);
		int errors = 0;
		// Bindings are resolved so unresolved types and imports are reported; warnings and infos
		// are skipped, only errors count.
		for (IProblem problem : ((CompilationUnit) parser.createAST(null)).getProblems()) {
			errors += problem.isError() ? 1 : 0;
		}
		return errors;
	}

	public static void delete() throws CoreException {
		// Deletes the contents on disk too and forces, so the next create starts from nothing.
		ResourcesPlugin.getWorkspace().getRoot().getProject("cart").delete(true, true, null);
	}

	private CartProject() {
	}
}
