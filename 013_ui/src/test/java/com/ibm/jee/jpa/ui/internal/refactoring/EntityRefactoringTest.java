/*
 * Builds a fresh Java project named shop with the JPA 2.0 facet before each test, holding the
 * classes Order and Line plus persistence.xml and orm.xml that name shop.Order. Each test fills a
 * JDT refactoring descriptor obtained from descriptor(id) and hands it to perform, which checks
 * the conditions and applies the change. It then calls assertNames with the expected fully
 * qualified names of Order and Line. tearDown deletes the project, so the next setUp can create it
 * again under the same name.
 */
package com.ibm.jee.jpa.ui.internal.refactoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.refactoring.IJavaRefactorings;
import org.eclipse.jdt.core.refactoring.descriptors.MoveDescriptor;
import org.eclipse.jdt.core.refactoring.descriptors.RenameJavaElementDescriptor;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.ltk.core.refactoring.CheckConditionsOperation;
import org.eclipse.ltk.core.refactoring.PerformRefactoringOperation;
import org.eclipse.ltk.core.refactoring.RefactoringContribution;
import org.eclipse.ltk.core.refactoring.RefactoringCore;
import org.eclipse.ltk.core.refactoring.RefactoringDescriptor;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * JDT's rename and move refactorings, run as their dialogs run them, on a JPA project whose persistence.xml lists
 * shop.Order and whose orm.xml maps it and names it as target entity and id class.
 */
public class EntityRefactoringTest {

	private IProject project;
	private IFolder src;
	private IJavaProject javaProject;

	@Before
	public void setUp() throws Exception {
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("shop");
		project.create(null);
		project.open(null);
		IProjectDescription description = project.getDescription();
		description.setNatureIds(new String[] { JavaCore.NATURE_ID });
		project.setDescription(description, null);
		src = project.getFolder("src");
		src.create(true, true, null);
		javaProject = JavaCore.create(project);
		// The source folder is the only source entry, so root() and findType resolve the classes
		// from it, and the JRE container gives them a runtime to resolve against.
		javaProject.setRawClasspath(new IClasspathEntry[] { JavaCore.newSourceEntry(src.getFullPath()), JavaRuntime.getDefaultJREContainerEntry() }, null);
		ProjectFacetsManager.create(project, true, null).installProjectFacet(ProjectFacetsManager.getProjectFacet("jpt.jpa").getVersion("2.0"), null, null);
		src.getFolder("shop").create(true, true, null);
		create(src.getFile("shop/Order.java"), "package shop;\n\npublic class Order {\n}\n");
		create(src.getFile("shop/Line.java"), "package shop;\n\npublic class Line {\n\tOrder order;\n}\n");
		// setContents does not create a missing file, so persistence.xml must already exist at
		// this point; the new content lists both classes in one persistence unit.
		src.getFile("META-INF/persistence.xml").setContents(stream("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<persistence version=\"2.0\" xmlns=\"http://java.sun.com/xml/ns/persistence\">\n"
				+ "\t<persistence-unit name=\"shop\">\n\t\t<class>shop.Order</class>\n\t\t<class>shop.Line</class>\n\t</persistence-unit>\n</persistence>\n"),
				true, false, null);
		// shop.Order appears in orm.xml exactly three times as a quoted attribute value: as entity
		// class, id-class class and target-entity. That is the count the last check in assertNames
		// expects after every refactoring.
		create(src.getFile("META-INF/orm.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<entity-mappings version=\"2.0\" xmlns=\"http://java.sun.com/xml/ns/persistence/orm\">\n"
				+ "\t<entity class=\"shop.Order\"/>\n"
				+ "\t<entity class=\"shop.Line\">\n\t\t<id-class class=\"shop.Order\"/>\n"
				+ "\t\t<attributes>\n\t\t\t<many-to-one name=\"order\" target-entity=\"shop.Order\"/>\n\t\t</attributes>\n\t</entity>\n"
				+ "</entity-mappings>\n");
	}

	@After
	public void tearDown() throws Exception {
		// Deleting with content also removes the files from disk, so setUp can write the same
		// files again.
		project.delete(true, true, null);
	}

	@Test
	public void renamingTheEntityRenamesItsReferences() throws Exception {
		renameOrderAndCheckItsReferences();
	}

	@Test
	public void renamingTheEntitySkipsAListedMappingFileThatIsNotThere() throws Exception {
		IFile persistence = src.getFile("META-INF/persistence.xml");
		// Inserts, ahead of the Order entry, a mapping-file entry for a file that was never
		// created; the rename must pass over it and still update both XML files.
		persistence.setContents(stream(read(persistence).replace("<class>shop.Order", "<mapping-file>META-INF/gone.xml</mapping-file>\n\t\t<class>shop.Order")), true, false, null);
		renameOrderAndCheckItsReferences();
	}

	@Test
	public void movingTheEntityMovesItsReferences() throws Exception {
		IPackageFragment model = root().createPackageFragment("shop.model", true, null);
		MoveDescriptor move = (MoveDescriptor) descriptor(IJavaRefactorings.MOVE);
		// Only Order's compilation unit moves, so Line keeps its package and the expected names
		// are shop.model.Order and shop.Line.
		move.setMoveResources(new IFile[0], new IFolder[0], new ICompilationUnit[] { javaProject.findType("shop.Order").getCompilationUnit() });
		move.setDestination(model);
		move.setUpdateReferences(true);
		perform(move);
		assertNames("shop.model.Order", "shop.Line");
	}

	@Test
	public void renamingThePackageRenamesEveryEntityOfIt() throws Exception {
		// Renaming package shop to store changes the prefix of both classes, so every listed and
		// mapped name must change.
		RenameJavaElementDescriptor rename = (RenameJavaElementDescriptor) descriptor(IJavaRefactorings.RENAME_PACKAGE);
		rename.setJavaElement(root().getPackageFragment("shop"));
		rename.setNewName("store");
		rename.setUpdateReferences(true);
		perform(rename);
		assertNames("store.Order", "store.Line");
	}

	/**
	 * Renames the type within its package, so Line stays shop.Line while every reference to
	 * shop.Order must become shop.PurchaseOrder.
	 */
	private void renameOrderAndCheckItsReferences() throws Exception {
		RenameJavaElementDescriptor rename = (RenameJavaElementDescriptor) descriptor(IJavaRefactorings.RENAME_TYPE);
		rename.setJavaElement(javaProject.findType("shop.Order"));
		rename.setNewName("PurchaseOrder");
		rename.setUpdateReferences(true);
		perform(rename);
		assertNames("shop.PurchaseOrder", "shop.Line");
	}

	private IPackageFragmentRoot root() {
		return javaProject.getPackageFragmentRoot(src);
	}

	/**
	 * Looks up the contribution registered under the JDT refactoring id and takes an empty
	 * descriptor from it, which the caller casts and fills before calling perform.
	 */
	private static RefactoringDescriptor descriptor(String id) {
		RefactoringContribution contribution = RefactoringCore.getRefactoringContribution(id);
		return contribution.createDescriptor();
	}

	private static void perform(RefactoringDescriptor descriptor) throws Exception {
		RefactoringStatus status = new RefactoringStatus();
		// ALL_CONDITIONS makes the operation check both initial and final conditions before it
		// creates and performs the change; running it through the workspace groups the file
		// changes into one operation.
		PerformRefactoringOperation operation = new PerformRefactoringOperation(descriptor.createRefactoring(status), CheckConditionsOperation.ALL_CONDITIONS);
		ResourcesPlugin.getWorkspace().run(operation, null);
		// Only a fatal condition status fails here, reporting the status text; the XML checks
		// decide everything else.
		assertFalse(operation.getConditionStatus().toString(), operation.getConditionStatus().hasFatalError());
	}

	private void assertNames(String order, String line) throws Exception {
		String persistence = read(src.getFile("META-INF/persistence.xml"));
		assertTrue(persistence, persistence.contains("<class>" + order + "</class>"));
		assertTrue(persistence, persistence.contains("<class>" + line + "</class>"));
		String orm = read(src.getFile("META-INF/orm.xml"));
		assertTrue(orm, orm.contains("<entity class=\"" + order + "\"/>"));
		assertTrue(orm, orm.contains("<entity class=\"" + line + "\">"));
		assertTrue(orm, orm.contains("<id-class class=\"" + order + "\"/>"));
		assertTrue(orm, orm.contains("target-entity=\"" + order + "\""));
		// Counts the order name directly followed by a quote. Dots are escaped for the regex, and
		// limit -1 keeps trailing empty pieces, so the number of pieces minus one is the number of
		// matches. For shop.PurchaseOrder, the three values split orm.xml into 4 pieces, which
		// gives 3.
		assertEquals(orm, 3, orm.split(order.replace(".", "\\.") + "\"", -1).length - 1);
	}

	private static String read(IFile file) throws Exception {
		// Decodes as UTF-8, the encoding stream uses when the files are written.
		return new String(file.getContents().readAllBytes(), StandardCharsets.UTF_8);
	}

	private static void create(IFile file, String content) throws Exception {
		file.create(stream(content), true, null);
	}

	private static ByteArrayInputStream stream(String content) {
		return new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
	}
}
