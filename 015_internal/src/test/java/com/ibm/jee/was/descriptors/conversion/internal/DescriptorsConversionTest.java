/*
 * Builds throwaway workspace projects from text (a facet settings file plus descriptor files),
 * runs a facet version change through the facet framework, then checks which files it leaves
 * behind. project() creates the project from scratch and write() puts each file in place with any
 * missing folders. changeVersion() submits a single VERSION_CHANGE action. read() and schema()
 * parse the result namespace-aware so the root namespace and schemaLocation can be asserted. Each
 * test uses its own project name, deleting any leftover project of that name first, so tests share
 * no workspace state.
 */
package com.ibm.jee.was.descriptors.conversion.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jst.j2ee.project.facet.IJ2EEFacetConstants;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * A facet version change to the Java EE 5 level, made through the facet framework, turns the
 * legacy WebSphere XMI bindings and extensions beside the deployment descriptor into XML.
 */
public class DescriptorsConversionTest {

	/**
	 * Shared root attributes of every XMI fixture; the trailing space lets the next attribute be
	 * appended directly.
	 */
	private static final String XMI = "xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\" ";
	/**
	 * Namespace every converted XML root must carry; the expected schema location in the web test
	 * is built from it.
	 */
	private static final String NAMESPACE = "http://websphere.ibm.com/xml/ns/javaee";

	/** A project with the installed facets (id, version, id, version...) and the files (path, text...). */
	private static IProject project(String name, String[] facets, String... files) throws Exception {
		// Only a handle; a project of this name left from an earlier run is deleted with its
		// contents so create() starts from nothing.
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		if (project.exists()) {
			project.delete(true, true, null);
		}
		// Create, then open: files can only be written into an open project.
		project.create(null);
		project.open(null);
		// facets is read in (id, version) pairs, so it needs an even length or facets[i + 1]
		// throws; for example {"java", "1.6"} yields <installed facet="java" version="1.6"/>.
		StringBuilder settings = new StringBuilder("<faceted-project>");
		for (int i = 0; i < facets.length; i += 2) {
			settings.append("<installed facet=\"" + facets[i] + "\" version=\"" + facets[i + 1] + "\"/>");
		}
		// The facets are declared by writing the settings file as plain text rather than installed
		// through the framework.
		write(project, ".settings/org.eclipse.wst.common.project.facet.core.xml", settings + "</faceted-project>");
		// files is read in (path, text) pairs as well; write() creates whatever folders each path
		// needs.
		for (int i = 0; i < files.length; i += 2) {
			write(project, files[i], files[i + 1]);
		}
		return project;
	}

	private static void write(IProject project, String path, String text) throws Exception {
		IFile file = project.getFile(path);
		// Creates missing ancestors top-down, one per pass: climb from the file's parent to the
		// highest folder whose own parent exists, create it, then re-check. For
		// WebContent/WEB-INF/web.xml in a new project, pass one creates WebContent, pass two
		// WEB-INF, then the loop ends. The instanceof test stops at the project, which is not a
		// folder.
		for (IContainer c = file.getParent(); c instanceof IFolder && !c.exists(); c = file.getParent()) {
			IContainer missing = c;
			while (!missing.getParent().exists()) {
				missing = missing.getParent();
			}
			((IFolder) missing).create(true, true, null);
		}
		// Throws if the file already exists; the text is encoded as UTF-8.
		file.create(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), true, null);
	}

	private static void changeVersion(IProject project, IProjectFacetVersion version) throws Exception {
		IFacetedProject facetedProject = ProjectFacetsManager.create(project);
		// A single version-change action with no config object; the assertions run right after
		// modify() returns, so the conversion must be done within this call.
		facetedProject.modify(Set.of(new IFacetedProject.Action(IFacetedProject.Action.Type.VERSION_CHANGE, version, null)), null);
	}

	private static Element read(IFile file) throws Exception {
		// Checking existence first gives a failure that names the path instead of a resource
		// exception from getContents().
		assertTrue(file.getFullPath() + " exists", file.exists());
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Without namespace awareness getNamespaceURI() returns null and the namespace assertions
		// could not pass.
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(file.getContents()).getDocumentElement();
	}

	private static String schema(Element root) {
		// Returns an empty string when the root has no schemaLocation attribute.
		return root.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "schemaLocation");
	}

	@Test
	public void webProjectOnWebSphere85GetsXmlBindingsAndExtensionsOfSchema11() throws Exception {
		// A 2.4 web project that also carries the 8.5 coexistence facet; both XMI files reference
		// the WebApp_ID root of web.xml.
		IProject project = project("LegacyWeb",
				new String[] { "java", "1.6", "jst.web", "2.4", "com.ibm.websphere.coexistence.web", "8.5" },
				"WebContent/WEB-INF/web.xml", "<web-app id=\"WebApp_ID\" version=\"2.4\" xmlns=\"http://java.sun.com/xml/ns/j2ee\"/>",
				"WebContent/WEB-INF/ibm-web-bnd.xmi", "<webappbnd:WebAppBinding " + XMI + "xmlns:webappbnd=\"webappbnd.xmi\" "
						+ "xmi:id=\"WebAppBinding_1\"><webapp href=\"WEB-INF/web.xml#WebApp_ID\"/></webappbnd:WebAppBinding>",
				"WebContent/WEB-INF/ibm-web-ext.xmi", "<webappext:WebAppExtension " + XMI + "xmlns:webappext=\"webappext.xmi\" "
						+ "xmi:id=\"WebAppExtension_1\"><webApp href=\"WEB-INF/web.xml#WebApp_ID\"/></webappext:WebAppExtension>");

		// The target is web facet 2.5, the Java EE 5 level.
		changeVersion(project, IJ2EEFacetConstants.DYNAMIC_WEB_25);

		IFolder webInf = project.getFolder("WebContent/WEB-INF");
		// Each converted file must replace its .xmi twin; for ibm-web-bnd the expected location is
		// NAMESPACE, a space, then NAMESPACE/ibm-web-bnd_1_1.xsd.
		for (String name : new String[] { "ibm-web-bnd", "ibm-web-ext" }) {
			Element root = read(webInf.getFile(name + ".xml"));
			assertEquals(NAMESPACE, root.getNamespaceURI());
			assertEquals("1.1", root.getAttribute("version"));
			assertEquals(NAMESPACE + " " + NAMESPACE + "/" + name + "_1_1.xsd", schema(root));
			assertFalse(webInf.getFile(name + ".xmi").exists());
		}
		// The facet version itself must still change alongside the conversion.
		assertEquals("2.5", ProjectFacetsManager.create(project).getInstalledVersion(IJ2EEFacetConstants.DYNAMIC_WEB_FACET).getVersionString());
	}

	@Test
	public void ejbProjectGetsXmlBindingsAndPmeExtensionsOfSchema10BelowWebSphere8() throws Exception {
		// No coexistence facet is installed here, and the expected bindings schema is 1.0 rather
		// than 1.1.
		IProject project = project("LegacyEjb", new String[] { "java", "1.6", "jst.ejb", "2.1" },
				"ejbModule/META-INF/ejb-jar.xml", "<ejb-jar id=\"ejb-jar_ID\" version=\"2.1\" xmlns=\"http://java.sun.com/xml/ns/j2ee\"/>",
				"ejbModule/META-INF/ibm-ejb-jar-bnd.xmi", "<ejbbnd:EJBJarBinding " + XMI + "xmlns:ejbbnd=\"ejbbnd.xmi\" "
						+ "xmi:id=\"EJBJarBinding_1\"><ejbJar href=\"META-INF/ejb-jar.xml#ejb-jar_ID\"/></ejbbnd:EJBJarBinding>",
				"ejbModule/META-INF/ibm-ejb-jar-ext-pme.xmi", "<pmeext:PMEEJBJarExtension " + XMI + "xmlns:pmeext=\"pmeext.xmi\" "
						+ "xmi:id=\"PMEEJBJarExtension_1\"><ejbJarExtension href=\"META-INF/ibm-ejb-jar-ext.xmi#EJBJarExtension_1\"/>"
						+ "</pmeext:PMEEJBJarExtension>");

		changeVersion(project, IJ2EEFacetConstants.EJB_30);

		IFolder metaInf = project.getFolder("ejbModule/META-INF");
		Element bindings = read(metaInf.getFile("ibm-ejb-jar-bnd.xml"));
		assertEquals(NAMESPACE, bindings.getNamespaceURI());
		assertEquals("1.0", bindings.getAttribute("version"));
		// Only the schema file name at the end of the location is checked here.
		assertTrue(schema(bindings).endsWith("/ibm-ejb-jar-bnd_1_0.xsd"));
		// The PME extension only has to exist and parse, which read() asserts.
		read(metaInf.getFile("ibm-ejb-jar-ext-pme.xml"));
		assertFalse(metaInf.getFile("ibm-ejb-jar-bnd.xmi").exists());
		assertFalse(metaInf.getFile("ibm-ejb-jar-ext-pme.xmi").exists());
	}

	@Test
	public void projectsBelowJavaEE5AndUtilityProjectsAreLeftAlone() throws Exception {
		// One binding fixture serves both projects; it has no reference to the descriptor.
		String binding = "<ejbbnd:EJBJarBinding " + XMI + "xmlns:ejbbnd=\"ejbbnd.xmi\" xmi:id=\"EJBJarBinding_1\"/>";
		IProject ejb = project("OldEjb", new String[] { "java", "1.6", "jst.ejb", "2.0" },
				"ejbModule/META-INF/ejb-jar.xml", "<ejb-jar id=\"ejb-jar_ID\"/>", "ejbModule/META-INF/ibm-ejb-jar-bnd.xmi", binding);
		// 2.0 to 2.1 stays below the Java EE 5 level, so the XMI must stay and no XML may appear.
		changeVersion(ejb, IJ2EEFacetConstants.EJB_FACET.getVersion("2.1"));
		assertTrue(ejb.getFile("ejbModule/META-INF/ibm-ejb-jar-bnd.xmi").exists());
		assertFalse(ejb.getFile("ejbModule/META-INF/ibm-ejb-jar-bnd.xml").exists());

		// A utility project holding descriptor-like files under src/META-INF; only its java facet
		// changes.
		IProject utility = project("Utility", new String[] { "java", "1.6", "jst.utility", "1.0" },
				"src/META-INF/ejb-jar.xml", "<ejb-jar id=\"ejb-jar_ID\"/>", "src/META-INF/ibm-ejb-jar-bnd.xmi", binding);
		changeVersion(utility, ProjectFacetsManager.getProjectFacet("java").getVersion("1.8"));
		assertTrue(utility.getFile("src/META-INF/ibm-ejb-jar-bnd.xmi").exists());
		assertFalse(utility.getFile("src/META-INF/ibm-ejb-jar-bnd.xml").exists());
	}

	@Test
	public void aBrokenXmiFileStaysAndTheFailureIsLogged() throws Exception {
		// The binding text cannot be parsed: its root is never closed and its prefix is never
		// declared.
		IProject project = project("BrokenWeb", new String[] { "java", "1.6", "jst.web", "2.4" },
				"WebContent/WEB-INF/web.xml", "<web-app id=\"WebApp_ID\" version=\"2.4\"/>",
				"WebContent/WEB-INF/ibm-web-bnd.xmi", "<webappbnd:WebAppBinding virtualHostName=\"shop_host\">");
		// Collects only statuses from this bundle's plug-in id, so entries logged by other bundles
		// don't affect the count.
		List<IStatus> logged = new ArrayList<>();
		ILogListener listener = (status, plugin) -> {
			if (Activator.PLUGIN_ID.equals(status.getPlugin())) {
				logged.add(status);
			}
		};
		// Removed in finally so a failing modify() doesn't leave the listener attached for later
		// tests.
		Platform.addLogListener(listener);
		try {
			changeVersion(project, IJ2EEFacetConstants.DYNAMIC_WEB_25);
		} finally {
			Platform.removeLogListener(listener);
		}

		// The unreadable file stays where it was and no XML file is created beside it.
		assertTrue(project.getFile("WebContent/WEB-INF/ibm-web-bnd.xmi").exists());
		assertFalse(project.getFile("WebContent/WEB-INF/ibm-web-bnd.xml").exists());
		// Exactly one error is expected, and its message must name both the file path and the
		// project.
		assertEquals(1, logged.size());
		assertEquals(IStatus.ERROR, logged.get(0).getSeverity());
		assertTrue(logged.get(0).getMessage(), logged.get(0).getMessage().contains("WEB-INF/ibm-web-bnd.xmi")
				&& logged.get(0).getMessage().contains("BrokenWeb"));
	}
}
