package com.ibm.jee.jpa.compatibility.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jpt.jpa.core.JpaProject;
import org.eclipse.jpt.jpa.core.context.persistence.ClassRef;
import org.eclipse.jpt.jpa.core.context.persistence.MappingFileRef;
import org.eclipse.jpt.jpa.core.context.persistence.PersistenceUnit;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.junit.After;
import org.junit.Test;

public class DaliMethodResolverTest {

	private IProject project;

	@After
	public void tearDown() throws Exception {
		project.delete(true, true, null);
	}

	/** Units, listed classes and mapping files (listed, then the implied META-INF/orm.xml) of a JPA project's persistence.xml. */
	@Test
	public void readsUnitsClassesAndMappingFiles() throws Exception {
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("resolver");
		project.create(null);
		project.open(null);
		org.eclipse.core.resources.IProjectDescription description = project.getDescription();
		description.setNatureIds(new String[] { JavaCore.NATURE_ID });
		project.setDescription(description, null);
		IFolder src = project.getFolder("src");
		src.create(true, true, null);
		JavaCore.create(project).setRawClasspath(new IClasspathEntry[] { JavaCore.newSourceEntry(src.getFullPath()) }, null);
		assertNull(project.getAdapter(JpaProject.class));
		assertNull(DaliMethodResolver.getPersistenceXml(null));
		ProjectFacetsManager.create(project, true, null).installProjectFacet(ProjectFacetsManager.getProjectFacet("jpt.jpa").getVersion("2.0"), null, null);
		JpaProject jpaProject = project.getAdapter(JpaProject.class);
		src.getFile("META-INF/persistence.xml").setContents(stream("<persistence version=\"2.0\" xmlns=\"http://java.sun.com/xml/ns/persistence\">"
				+ "<persistence-unit name=\"a\"><mapping-file>META-INF/shop.xml</mapping-file><class>shop.Order</class></persistence-unit>"
				+ "<persistence-unit name=\"b\"/></persistence>"), true, false, null);
		src.getFile("META-INF/shop.xml").create(stream("<entity-mappings/>"), true, null);
		src.getFile("META-INF/orm.xml").create(stream("<entity-mappings/>"), true, null);
		DaliMethodResolver.synchronizeWithResourceModel(jpaProject);

		ListIterator<PersistenceUnit> units = (ListIterator<PersistenceUnit>) DaliMethodResolver.getPersistentUnits(DaliMethodResolver.getPersistenceXml(jpaProject).getRoot());
		PersistenceUnit a = units.next();
		assertEquals("b", units.next().getName());
		assertFalse(units.hasNext());
		List<String> files = new ArrayList<String>();
		for (Iterator<MappingFileRef> refs = DaliMethodResolver.getMappingFileRefs(a); refs.hasNext();)
			files.add(refs.next().getMappingFile().getResource().getProjectRelativePath().toString());
		assertEquals(List.of("src/META-INF/shop.xml", "src/META-INF/orm.xml"), files);
		Iterator<ClassRef> classes = DaliMethodResolver.getSpecifiedClassRefs(a);
		assertEquals("shop.Order", classes.next().getClassName());
		assertFalse(classes.hasNext());
	}

	private static ByteArrayInputStream stream(String text) {
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}
}
