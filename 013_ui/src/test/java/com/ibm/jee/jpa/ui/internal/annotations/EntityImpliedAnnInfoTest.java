/*
 * Tests which annotations EntityImpliedAnnInfo reports for an @Entity class and its members, and
 * that the annotations framework finds it for javax.persistence.Entity. type writes one Customer
 * source into a fresh Java project named implied and returns its type from the Java model. Tests
 * query one info instance in framework order, type first and members after, and tearDown deletes
 * the project so the next test can create it again.
 */
package com.ibm.jee.jpa.ui.internal.annotations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.junit.After;
import org.junit.Test;

import com.ibm.etools.annotations.core.data.AnnotatedClassInfo;
import com.ibm.etools.annotations.core.data.AnnotatedProjectInfo;

/** The annotations @Entity implies, asked element by element as the annotations framework asks. */
public class EntityImpliedAnnInfoTest {

	/**
	 * Set by type; tearDown throws NullPointerException if a test never called it.
	 */
	private IProject project;

	@After
	public void tearDown() throws Exception {
		project.delete(true, true, null);
	}

	private IType type(String source) throws Exception {
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("implied");
		project.create(null);
		project.open(null);
		IProjectDescription description = project.getDescription();
		description.setNatureIds(new String[] { JavaCore.NATURE_ID });
		project.setDescription(description, null);
		IFolder src = project.getFolder("src");
		src.create(true, true, null);
		// The classpath has only the source folder, so the checks read the Java model of the
		// source, not compiled classes.
		JavaCore.create(project).setRawClasspath(new IClasspathEntry[] { JavaCore.newSourceEntry(src.getFullPath()) }, null);
		IFile file = src.getFile("Customer.java");
		file.create(new ByteArrayInputStream(source.getBytes(StandardCharsets.UTF_8)), true, null);
		return JavaCore.createCompilationUnitFrom(file).getType("Customer");
	}

	@Test
	public void fieldAccessImpliesTableAndColumnsOfFieldsWithPublicAccessors() throws Exception {
		// name has a public getter and setter; code's setter is package-private; note is
		// @Transient; all is static. Only name should get a column.
		IType type = type("@Entity public class Customer {\n String name; String code; @Transient String note; static String all;\n"
				+ " public String getName() { return name; } public void setName(String n) { name = n; }\n"
				+ " public String getCode() { return code; } void setCode(String c) { code = c; }\n"
				+ " public String getNote() { return note; } public void setNote(String n) { note = n; }\n"
				+ " public static String getAll() { return all; } public static void setAll(String a) { all = a; }\n}\n");
		EntityImpliedAnnInfo info = new EntityImpliedAnnInfo();
		// Asking the type first yields Table, as the framework asks.
		assertEquals(Collections.singletonList("javax.persistence.Table"), info.getImpliedAnnotationsForCurrentJE("Entity", type));
		assertEquals(Collections.singletonList("javax.persistence.Column"), info.getImpliedAnnotationsForCurrentJE("Entity", type.getField("name")));
		assertNull(info.getImpliedAnnotationsForCurrentJE("Entity", type.getField("code")));
		assertNull(info.getImpliedAnnotationsForCurrentJE("Entity", type.getField("note")));
		assertNull(info.getImpliedAnnotationsForCurrentJE("Entity", type.getField("all")));
	}

	@Test
	public void propertyAccessImpliesColumnsOfGettersWithPublicSetters() throws Exception {
		IType type = type("@Entity public class Customer {\n String name; String code;\n"
				+ " @Id public String getName() { return name; } public void setName(String n) { name = n; }\n"
				+ " public String getCode() { return code; } final public void setCode(String c) { code = c; }\n}\n");
		EntityImpliedAnnInfo info = new EntityImpliedAnnInfo();
		// The result is discarded; the call stays so the same info instance has seen the type,
		// with @Id on a getter, before its members are asked.
		info.getImpliedAnnotationsForCurrentJE("Entity", type);
		// Under this access the field name gets nothing while its getter gets Column.
		assertNull(info.getImpliedAnnotationsForCurrentJE("Entity", type.getField("name")));
		assertEquals(Collections.singletonList("javax.persistence.Column"),
				info.getImpliedAnnotationsForCurrentJE("Entity", type.getMethod("getName", new String[0])));
		// getCode gets nothing even though its setter is public, because that setter is final.
		assertNull(info.getImpliedAnnotationsForCurrentJE("Entity", type.getMethod("getCode", new String[0])));
	}

	@Test
	public void annotationsCoreAsksTheRegisteredInfoForEntities() throws Exception {
		IType type = type("@Entity public class Customer {\n String name;\n"
				+ " public String getName() { return name; } public void setName(String n) { name = n; }\n}\n");
		// Takes the first class info registered for javax.persistence.Entity; the index fails if
		// none is registered.
		AnnotatedClassInfo classInfo = new AnnotatedProjectInfo(project).getAnnotatedClassInfos("javax.persistence.Entity")[0];
		assertEquals(Collections.singletonList("javax.persistence.Table"), classInfo.getImpliedAnnotations(type));
		assertEquals(Collections.singletonList("javax.persistence.Column"), classInfo.getImpliedAnnotations(type.getField("name")));
	}
}
