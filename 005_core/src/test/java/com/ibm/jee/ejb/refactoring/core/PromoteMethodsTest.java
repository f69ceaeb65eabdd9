/*
 * Tests the core refactoring against the cart fixture, with a fresh project created before and
 * deleted after each test. The condition tests call the check methods directly. promote runs the
 * whole refactoring, conditions, change creation and apply, through the LTK operation and returns
 * the combined condition status, after which the tests read back the edited interface source.
 */
package com.ibm.jee.ejb.refactoring.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.ltk.core.refactoring.CheckConditionsOperation;
import org.eclipse.ltk.core.refactoring.PerformRefactoringOperation;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PromoteMethodsTest {

	private IJavaProject project;
	private IType bean;
	private IType local;

	@Before
	public void createProject() throws CoreException {
		project = CartProject.create();
		bean = project.findType("shop.CartBean");
		local = project.findType("shop.CartLocal");
	}

	@After
	public void deleteProject() throws CoreException {
		CartProject.delete();
	}

	private RefactoringStatus promote(String... names) throws CoreException {
		PromoteMethods refactoring = new PromoteMethods(bean, null);
		refactoring.setBusinessInterface(local);
		// Methods are found by their source type signatures, where Q marks an unresolved name and
		// [ an array: add(String) is QString;, sorted(List<T>, String...) is QList<QT;>; and
		// [QString;; any other name is taken as parameterless.
		refactoring.setMethods(Arrays.asList(Arrays.stream(names).map(n -> n.equals("add")
				? bean.getMethod(n, new String[] { "QString;" }) : n.equals("sorted")
				? bean.getMethod(n, new String[] { "QList<QT;>;", "[QString;" }) : bean.getMethod(n, new String[0])).toArray(org.eclipse.jdt.core.IMethod[]::new)));
		PerformRefactoringOperation operation = new PerformRefactoringOperation(refactoring, CheckConditionsOperation.ALL_CONDITIONS);
		// With ALL_CONDITIONS a fatal status stops the operation before the change is created or
		// applied.
		operation.run(new NullProgressMonitor());
		return operation.getConditionStatus();
	}

	@Test
	public void initialConditionsNeedTheBeanClassOfASessionEjb() throws CoreException {
		PromoteMethods refactoring = new PromoteMethods(bean, null);
		assertTrue(refactoring.checkInitialConditions(null).isOK());
		assertEquals(1, refactoring.getSessionEjbs().size());
		assertEquals("CartBean", refactoring.getSessionEjbs().get(0).getEjbName());
		// CartLocal fails as an interface, and java.lang.String comes from the JRE as a binary
		// type.
		assertTrue(new PromoteMethods(local, null).checkInitialConditions(null).hasFatalError());
		assertTrue(new PromoteMethods(project.findType("java.lang.String"), null).checkInitialConditions(null).hasFatalError());
	}

	@Test
	public void finalConditionsNeedAnInterfaceAndMethods() throws CoreException {
		PromoteMethods refactoring = new PromoteMethods(bean, null);
		refactoring.checkInitialConditions(null);
		// No interface has been set yet.
		assertTrue(refactoring.checkFinalConditions(null).hasFatalError());
		refactoring.setBusinessInterface(local);
		// The interface is set but methods are still null.
		assertTrue(refactoring.checkFinalConditions(null).hasFatalError());
		// javax.ejb.Local is a source type in the project, yet no session EJB lists it as a
		// business interface.
		refactoring.setBusinessInterface(project.findType("javax.ejb.Local"));
		refactoring.setMethods(Arrays.asList(bean.getMethod("total", new String[0])));
		assertTrue(refactoring.checkFinalConditions(null).hasFatalError());
	}

	@Test
	public void genericMethodBringsItsImportsAndAMethodIsNotAddedTwice() throws CoreException {
		// sorted checks that its bound, varargs and thrown type carry over along with their
		// imports.
		assertTrue(promote("sorted", "total").isOK());
		String source = local.getCompilationUnit().getSource();
		assertTrue(source, source.contains("import java.io.IOException;") && source.contains("import java.util.List;"));
		assertTrue(source, source.contains("<T extends Comparable<T>> List<T> sorted(List<T> items, String... keys) throws IOException;"));
		assertEquals(0, CartProject.errors(project, "shop.CartLocal"));

		// total is now present and only warns, while add is still promoted, so total must appear
		// exactly once.
		RefactoringStatus status = promote("total", "add");
		assertTrue(status.hasWarning());
		assertFalse(status.hasError());
		source = local.getCompilationUnit().getSource();
		assertEquals(source, source.indexOf("total()"), source.lastIndexOf("total()"));
		assertTrue(source, source.contains("void add(String item);"));
	}
}
