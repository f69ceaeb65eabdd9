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
import org.w3c.dom.NodeList;

/**
 * A facet version change to the Java EE 5 level, made through the facet framework, turns the
 * legacy WebSphere XMI bindings and extensions beside the deployment descriptor into XML.
 */
public class DescriptorsConversionTest {

	private static final String XMI = "xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\" ";

	/** A project with the installed facets (id, version, id, version...) and the files (path, text...). */
	private static IProject project(String name, String[] facets, String... files) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		if (project.exists()) {
			project.delete(true, true, null);
		}
		project.create(null);
		project.open(null);
		StringBuilder settings = new StringBuilder("<faceted-project>");
		for (int i = 0; i < facets.length; i += 2) {
			settings.append("<installed facet=\"" + facets[i] + "\" version=\"" + facets[i + 1] + "\"/>");
		}
		write(project, ".settings/org.eclipse.wst.common.project.facet.core.xml", settings + "</faceted-project>");
		for (int i = 0; i < files.length; i += 2) {
			write(project, files[i], files[i + 1]);
		}
		return project;
	}

	private static void write(IProject project, String path, String text) throws Exception {
		IFile file = project.getFile(path);
		for (IContainer c = file.getParent(); c instanceof IFolder && !c.exists(); c = file.getParent()) {
			IContainer missing = c;
			while (!missing.getParent().exists()) {
				missing = missing.getParent();
			}
			((IFolder) missing).create(true, true, null);
		}
		file.create(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), true, null);
	}

	private static void changeVersion(IProject project, IProjectFacetVersion version) throws Exception {
		IFacetedProject facetedProject = ProjectFacetsManager.create(project);
		facetedProject.modify(Set.of(new IFacetedProject.Action(IFacetedProject.Action.Type.VERSION_CHANGE, version, null)), null);
	}

	private static Element read(IFile file) throws Exception {
		assertTrue(file.getFullPath() + " exists", file.exists());
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(file.getContents()).getDocumentElement();
	}

	private static Element only(Element parent, String name) {
		NodeList list = parent.getElementsByTagNameNS("http://websphere.ibm.com/xml/ns/javaee", name);
		assertEquals(name, 1, list.getLength());
		return (Element) list.item(0);
	}

	private static String schema(Element root) {
		return root.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "schemaLocation");
	}

	@Test
	public void webProjectOnWebSphere85GetsXmlBindingsAndExtensionsOfSchema11() throws Exception {
		IProject project = project("LegacyWeb",
				new String[] { "java", "1.6", "jst.web", "2.4", "com.ibm.websphere.coexistence.web", "8.5" },
				"WebContent/WEB-INF/web.xml", "<web-app id=\"WebApp_ID\" version=\"2.4\" xmlns=\"http://java.sun.com/xml/ns/j2ee\">"
						+ "<resource-ref id=\"ResourceRef_1\"><res-ref-name>jdbc/orders</res-ref-name>"
						+ "<res-type>javax.sql.DataSource</res-type></resource-ref></web-app>",
				"WebContent/WEB-INF/ibm-web-bnd.xmi", "<webappbnd:WebAppBinding " + XMI + "xmlns:webappbnd=\"webappbnd.xmi\" "
						+ "xmi:id=\"WebAppBinding_1\" virtualHostName=\"shop_host\"><webapp href=\"WEB-INF/web.xml#WebApp_ID\"/>"
						+ "<resRefBindings xmi:id=\"ResourceRefBinding_1\" jndiName=\"jdbc/OrdersDS\">"
						+ "<bindingResourceRef href=\"WEB-INF/web.xml#ResourceRef_1\"/></resRefBindings></webappbnd:WebAppBinding>",
				"WebContent/WEB-INF/ibm-web-ext.xmi", "<webappext:WebAppExtension " + XMI + "xmlns:webappext=\"webappext.xmi\" "
						+ "xmi:id=\"WebAppExtension_1\" reloadInterval=\"3\" reloadingEnabled=\"true\">"
						+ "<webApp href=\"WEB-INF/web.xml#WebApp_ID\"/></webappext:WebAppExtension>");

		changeVersion(project, IJ2EEFacetConstants.DYNAMIC_WEB_25);

		IFolder webInf = project.getFolder("WebContent/WEB-INF");
		Element bindings = read(webInf.getFile("ibm-web-bnd.xml"));
		assertEquals("web-bnd", bindings.getLocalName());
		assertEquals("1.1", bindings.getAttribute("version"));
		assertEquals("http://websphere.ibm.com/xml/ns/javaee http://websphere.ibm.com/xml/ns/javaee/ibm-web-bnd_1_1.xsd", schema(bindings));
		assertEquals("shop_host", only(bindings, "virtual-host").getAttribute("name"));
		assertEquals("jdbc/orders", only(bindings, "resource-ref").getAttribute("name"));
		assertEquals("jdbc/OrdersDS", only(bindings, "resource-ref").getAttribute("binding-name"));
		Element extensions = read(webInf.getFile("ibm-web-ext.xml"));
		assertEquals("1.1", extensions.getAttribute("version"));
		assertEquals("3", only(extensions, "reload-interval").getAttribute("value"));
		assertEquals("true", only(extensions, "enable-reloading").getAttribute("value"));
		assertFalse(webInf.getFile("ibm-web-bnd.xmi").exists());
		assertFalse(webInf.getFile("ibm-web-ext.xmi").exists());
		assertEquals("2.5", ProjectFacetsManager.create(project).getInstalledVersion(IJ2EEFacetConstants.DYNAMIC_WEB_FACET).getVersionString());
	}

	@Test
	public void ejbProjectGetsXmlBindingsAndPmeExtensionsOfSchema10BelowWebSphere8() throws Exception {
		IProject project = project("LegacyEjb", new String[] { "java", "1.6", "jst.ejb", "2.1" },
				"ejbModule/META-INF/ejb-jar.xml", "<ejb-jar id=\"ejb-jar_ID\" version=\"2.1\" xmlns=\"http://java.sun.com/xml/ns/j2ee\">"
						+ "<enterprise-beans><session id=\"Session_1\"><display-name>Shopping cart</display-name><ejb-name>Cart</ejb-name>"
						+ "<resource-ref id=\"ResourceRef_2\"><res-ref-name>jdbc/carts</res-ref-name></resource-ref></session>"
						+ "<message-driven id=\"MessageDriven_1\"><ejb-name>Orders</ejb-name></message-driven></enterprise-beans></ejb-jar>",
				"ejbModule/META-INF/ibm-ejb-jar-bnd.xmi", "<ejbbnd:EJBJarBinding " + XMI + "xmlns:ejbbnd=\"ejbbnd.xmi\" "
						+ "xmlns:ejb=\"ejb.xmi\" xmi:id=\"EJBJarBinding_1\"><ejbJar href=\"META-INF/ejb-jar.xml#ejb-jar_ID\"/>"
						+ "<ejbBindings xmi:id=\"Session_1_Bnd\" jndiName=\"ejb/shop/CartHome\">"
						+ "<enterpriseBean xmi:type=\"ejb:Session\" href=\"META-INF/ejb-jar.xml#Session_1\"/>"
						+ "<resRefBindings xmi:id=\"ResourceRefBinding_2\" jndiName=\"jdbc/CartsDS\">"
						+ "<bindingResourceRef href=\"META-INF/ejb-jar.xml#ResourceRef_2\"/></resRefBindings></ejbBindings>"
						+ "<ejbBindings xmi:type=\"ejbbnd:MessageDrivenBeanBinding\" xmi:id=\"MDB_Bnd\" listenerInputPortName=\"OrdersPort\">"
						+ "<enterpriseBean xmi:type=\"ejb:MessageDriven\" href=\"META-INF/ejb-jar.xml#MessageDriven_1\"/></ejbBindings>"
						+ "</ejbbnd:EJBJarBinding>",
				"ejbModule/META-INF/ibm-ejb-jar-ext-pme.xmi", "<pmeext:PMEEJBJarExtension " + XMI + "xmlns:pmeext=\"pmeext.xmi\" "
						+ "xmi:id=\"PMEEJBJarExtension_1\"><ejbJarExtension href=\"META-INF/ibm-ejb-jar-ext.xmi#EJBJarExtension_1\"/>"
						+ "</pmeext:PMEEJBJarExtension>");

		changeVersion(project, IJ2EEFacetConstants.EJB_30);

		IFolder metaInf = project.getFolder("ejbModule/META-INF");
		Element bindings = read(metaInf.getFile("ibm-ejb-jar-bnd.xml"));
		assertEquals("ejb-jar-bnd", bindings.getLocalName());
		assertEquals("1.0", bindings.getAttribute("version"));
		assertTrue(schema(bindings).endsWith("/ibm-ejb-jar-bnd_1_0.xsd"));
		Element session = only(bindings, "session");
		assertEquals("Cart", session.getAttribute("name"));
		assertEquals("ejb/shop/CartHome", session.getAttribute("simple-binding-name"));
		assertEquals("jdbc/carts", only(session, "resource-ref").getAttribute("name"));
		assertEquals("OrdersPort", only(only(bindings, "message-driven"), "listener-port").getAttribute("name"));
		assertEquals("ejb-jar-ext-pme", read(metaInf.getFile("ibm-ejb-jar-ext-pme.xml")).getLocalName());
		assertFalse(metaInf.getFile("ibm-ejb-jar-bnd.xmi").exists());
		assertFalse(metaInf.getFile("ibm-ejb-jar-ext-pme.xmi").exists());
	}

	@Test
	public void earProjectGetsXmlSecurityRoleBindings() throws Exception {
		IProject project = project("LegacyEar", new String[] { "jst.ear", "1.4", "com.ibm.websphere.coexistence.ear", "8.0" },
				".settings/org.eclipse.wst.common.component", "<project-modules><wb-module deploy-name=\"LegacyEar\">"
						+ "<wb-resource deploy-path=\"/\" source-path=\"/EarContent\"/></wb-module></project-modules>",
				"EarContent/META-INF/application.xml", "<application id=\"Application_ID\" version=\"1.4\" "
						+ "xmlns=\"http://java.sun.com/xml/ns/j2ee\"><security-role id=\"SecurityRole_1\"><role-name>clerk</role-name>"
						+ "</security-role></application>",
				"EarContent/META-INF/ibm-application-bnd.xmi", "<applicationbnd:ApplicationBinding " + XMI
						+ "xmlns:applicationbnd=\"applicationbnd.xmi\" xmi:id=\"ApplicationBinding_1\">"
						+ "<authorizationTable xmi:id=\"AuthorizationTable_1\"><authorizations xmi:id=\"RoleAssignment_1\">"
						+ "<role href=\"META-INF/application.xml#SecurityRole_1\"/><users xmi:id=\"User_1\" name=\"ann\"/>"
						+ "<groups xmi:id=\"Group_1\" name=\"clerks\"/>"
						+ "<specialSubjects xmi:type=\"applicationbnd:AllAuthenticatedUsers\" xmi:id=\"Special_1\" name=\"AllAuthenticatedUsers\"/>"
						+ "</authorizations></authorizationTable><application href=\"META-INF/application.xml#Application_ID\"/>"
						+ "</applicationbnd:ApplicationBinding>");

		changeVersion(project, IJ2EEFacetConstants.ENTERPRISE_APPLICATION_50);

		IFolder metaInf = project.getFolder("EarContent/META-INF");
		Element bindings = read(metaInf.getFile("ibm-application-bnd.xml"));
		assertEquals("1.1", bindings.getAttribute("version"));
		assertTrue(schema(bindings).endsWith("/ibm-application-bnd_1_1.xsd"));
		Element role = only(bindings, "security-role");
		assertEquals("clerk", role.getAttribute("name"));
		assertEquals("ann", only(role, "user").getAttribute("name"));
		assertEquals("clerks", only(role, "group").getAttribute("name"));
		assertEquals("ALL_AUTHENTICATED_USERS", only(role, "special-subject").getAttribute("type"));
		assertTrue(metaInf.getFile("ibm-application-ext.xml").exists());
		assertFalse(metaInf.getFile("ibm-application-bnd.xmi").exists());
	}

	@Test
	public void applicationClientProjectGetsXmlReferenceBindings() throws Exception {
		IProject project = project("LegacyClient", new String[] { "java", "1.6", "jst.appclient", "1.4" },
				"appClientModule/META-INF/application-client.xml", "<application-client id=\"Application-client_ID\" version=\"1.4\" "
						+ "xmlns=\"http://java.sun.com/xml/ns/j2ee\"><ejb-ref id=\"EjbRef_1\"><ejb-ref-name>ejb/Cart</ejb-ref-name>"
						+ "</ejb-ref></application-client>",
				"appClientModule/META-INF/ibm-application-client-bnd.xmi", "<clientbnd:ApplicationClientBinding " + XMI
						+ "xmlns:clientbnd=\"clientbnd.xmi\" xmi:id=\"ApplicationClientBinding_1\">"
						+ "<applicationClient href=\"META-INF/application-client.xml#Application-client_ID\"/>"
						+ "<ejbRefs xmi:id=\"EjbRefBinding_1\" jndiName=\"ejb/shop/CartHome\">"
						+ "<bindingEjbRef href=\"META-INF/application-client.xml#EjbRef_1\"/></ejbRefs></clientbnd:ApplicationClientBinding>");

		changeVersion(project, IJ2EEFacetConstants.APPLICATION_CLIENT_50);

		IFolder metaInf = project.getFolder("appClientModule/META-INF");
		Element reference = only(read(metaInf.getFile("ibm-application-client-bnd.xml")), "ejb-ref");
		assertEquals("ejb/Cart", reference.getAttribute("name"));
		assertEquals("ejb/shop/CartHome", reference.getAttribute("binding-name"));
		assertFalse(metaInf.getFile("ibm-application-client-bnd.xmi").exists());
	}

	@Test
	public void projectsBelowJavaEE5AndUtilityProjectsAreLeftAlone() throws Exception {
		String binding = "<ejbbnd:EJBJarBinding " + XMI + "xmlns:ejbbnd=\"ejbbnd.xmi\" xmi:id=\"EJBJarBinding_1\"/>";
		IProject ejb = project("OldEjb", new String[] { "java", "1.6", "jst.ejb", "2.0" },
				"ejbModule/META-INF/ejb-jar.xml", "<ejb-jar id=\"ejb-jar_ID\"/>", "ejbModule/META-INF/ibm-ejb-jar-bnd.xmi", binding);
		changeVersion(ejb, IJ2EEFacetConstants.EJB_FACET.getVersion("2.1"));
		assertTrue(ejb.getFile("ejbModule/META-INF/ibm-ejb-jar-bnd.xmi").exists());
		assertFalse(ejb.getFile("ejbModule/META-INF/ibm-ejb-jar-bnd.xml").exists());

		IProject utility = project("Utility", new String[] { "java", "1.6", "jst.utility", "1.0" },
				"src/META-INF/ejb-jar.xml", "<ejb-jar id=\"ejb-jar_ID\"/>", "src/META-INF/ibm-ejb-jar-bnd.xmi", binding);
		changeVersion(utility, ProjectFacetsManager.getProjectFacet("java").getVersion("1.8"));
		assertTrue(utility.getFile("src/META-INF/ibm-ejb-jar-bnd.xmi").exists());
		assertFalse(utility.getFile("src/META-INF/ibm-ejb-jar-bnd.xml").exists());
	}

	@Test
	public void aBrokenXmiFileStaysAndTheFailureIsLogged() throws Exception {
		IProject project = project("BrokenWeb", new String[] { "java", "1.6", "jst.web", "2.4" },
				"WebContent/WEB-INF/web.xml", "<web-app id=\"WebApp_ID\" version=\"2.4\"/>",
				"WebContent/WEB-INF/ibm-web-bnd.xmi", "<webappbnd:WebAppBinding virtualHostName=\"shop_host\">");
		List<IStatus> logged = new ArrayList<>();
		ILogListener listener = (status, plugin) -> {
			if (Activator.PLUGIN_ID.equals(status.getPlugin())) {
				logged.add(status);
			}
		};
		Platform.addLogListener(listener);
		try {
			changeVersion(project, IJ2EEFacetConstants.DYNAMIC_WEB_25);
		} finally {
			Platform.removeLogListener(listener);
		}

		assertTrue(project.getFile("WebContent/WEB-INF/ibm-web-bnd.xmi").exists());
		assertFalse(project.getFile("WebContent/WEB-INF/ibm-web-bnd.xml").exists());
		assertEquals(1, logged.size());
		assertEquals(IStatus.ERROR, logged.get(0).getSeverity());
		assertTrue(logged.get(0).getMessage(), logged.get(0).getMessage().contains("WEB-INF/ibm-web-bnd.xmi")
				&& logged.get(0).getMessage().contains("BrokenWeb"));
	}
}
