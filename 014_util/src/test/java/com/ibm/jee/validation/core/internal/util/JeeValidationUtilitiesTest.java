/*
 * Checks JeeValidationUtilities against small workspace projects that are written file by file;
 * the facet settings file is written directly rather than installed. One test validates an EJB
 * bindings file with createValidationResult, giving valid values and a message for each
 * element-attribute pair. The other checks the facet-level and descriptor-level queries. Every
 * workspace project is deleted after each test.
 */
package com.ibm.jee.validation.core.internal.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.jee.validation.core.internal.JeeValidationCoreMessages;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jst.javaee.ejb.SessionBean;
import org.eclipse.wst.validation.ValidationResult;
import org.eclipse.wst.validation.ValidatorMessage;
import org.junit.After;
import org.junit.Test;

public class JeeValidationUtilitiesTest {

	private static final JeeValidationUtilities UTIL = JeeValidationUtilities.getSingleInstance();
	private static final String EE5 = "xmlns=\"http://java.sun.com/xml/ns/javaee\"";

	@After
	public void deleteProjects() throws CoreException {
		for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
			project.delete(true, true, null);
		}
	}

	/** A Java project with the facets (id=version pairs) and source folder, holding the files (path, content pairs). */
	private static IProject project(String name, String facets, String source, String... files) throws CoreException {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		project.create(null);
		project.open(null);
		IProjectDescription description = project.getDescription();
		description.setNatureIds(new String[] { JavaCore.NATURE_ID });
		project.setDescription(description, null);
		// The source entry path is /name/source, which puts the source folder inside this project.
		JavaCore.create(project).setRawClasspath(new IClasspathEntry[] { JavaCore.newSourceEntry(new Path("/" + name + "/" + source)),
				JavaCore.newContainerEntry(new Path("org.eclipse.jdt.launching.JRE_CONTAINER")) }, null);
		StringBuilder installed = new StringBuilder("<faceted-project>");
		for (String facet : facets.split(" ")) {
			installed.append("<installed facet=\"").append(facet.split("=")[0]).append("\" version=\"").append(facet.split("=")[1]).append("\"/>");
		}
		write(project, ".settings/org.eclipse.wst.common.project.facet.core.xml", installed + "</faceted-project>");
		for (int i = 0; i < files.length; i += 2) {
			write(project, files[i], files[i + 1]);
		}
		return project;
	}

	private static IFile write(IProject project, String path, String content) throws CoreException {
		// Creates each missing parent folder in turn: for ejbModule/META-INF/ejb-jar.xml, first
		// ejbModule, then ejbModule/META-INF.
		for (int i = 1; i < new Path(path).segmentCount(); i++) {
			if (!project.getFolder(new Path(path).uptoSegment(i)).exists()) {
				project.getFolder(new Path(path).uptoSegment(i)).create(true, true, null);
			}
		}
		IFile file = project.getFile(path);
		file.create(new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)), true, null);
		return file;
	}

	/** Cart is declared in ejb-jar.xml (with ejb/Order), Order by its annotation. */
	private static IProject ejb30() throws CoreException {
		// The bindings file names the sessions Cart, Order and Ghost, with Comment only inside an
		// XML comment. Its ejb-refs are ejb/Order and ejb/Nowhere, bound to ejb/OrderHome and
		// ejb/Cart.
		return project("shop", "java=1.8 jst.ejb=3.0", "ejbModule",
				"ejbModule/META-INF/ejb-jar.xml", "<ejb-jar " + EE5 + " version=\"3.0\"><enterprise-beans><session><ejb-name>Cart</ejb-name>"
						+ "<ejb-class>shop.CartBean</ejb-class><ejb-ref><ejb-ref-name>ejb/Order</ejb-ref-name></ejb-ref></session>"
						+ "</enterprise-beans></ejb-jar>",
				"ejbModule/shop/CartBean.java", "package shop;\npublic class CartBean {}\n",
				"ejbModule/shop/OrderBean.java", "package shop;\nimport javax.ejb.*;\n@Stateless(name = \"Order\")\npublic class OrderBean {}\n",
				"ejbModule/META-INF/ibm-ejb-jar-bnd.xml", "<?xml version=\"1.0\"?>\n<ejb-jar-bnd xmlns=\"http://websphere.ibm.com/xml/ns/javaee\" version=\"1.0\">\n"
						+ "  <session name=\"Cart\">\n    <ejb-ref name=\"ejb/Order\" binding-name=\"ejb/OrderHome\"/>\n"
						+ "    <ejb-ref name=\"ejb/Nowhere\" binding-name=\"ejb/Cart\"/>\n  </session>\n"
						+ "  <session name=\"Order\"/>\n  <!-- <session name=\"Comment\"/> -->\n  <session name=\"Ghost\"/>\n</ejb-jar-bnd>\n");
	}

	/**
	 * One element-to-attribute pair, the key form both validation maps use.
	 */
	private static Map<String, String> pair(String tag, String attribute) {
		return Collections.singletonMap(tag, attribute);
	}

	/**
	 * Collects severity and text per message in sorted order, so message order does not matter;
	 * equal texts collapse, and a missing severity shows as -1.
	 */
	private static Set<String> texts(ValidationResult result) {
		Set<String> texts = new TreeSet<String>();
		for (ValidatorMessage message : result.getMessages()) {
			texts.add(message.getAttribute(IMarker.SEVERITY, -1) + " " + message.getAttribute(IMarker.MESSAGE));
		}
		return texts;
	}

	@Test
	public void bindingsNamingUndeclaredEjbsOrRefsGiveOneMessageEach() throws Exception {
		IProject project = ejb30();
		IFile bindings = UTIL.findMetaInfFile(JeeValidationUtilities.WAS_EJB_BINDINGS_FILE_NAME, project);
		SessionBean cart = UTIL.findSessionEjb("Cart", project);
		Map<Map<String, String>, Set<String>> names = new HashMap<Map<String, String>, Set<String>>();
		Map<Map<String, String>, String> messages = new HashMap<Map<String, String>, String>();
		names.put(pair("session", "name"), UTIL.findSessionEjbNames(project));
		messages.put(pair("session", "name"), JeeValidationCoreMessages.EjbRefNotFound);
		names.put(pair("ejb-ref", "name"), UTIL.findEjbRefNames(cart));
		messages.put(pair("ejb-ref", "name"), JeeValidationCoreMessages.EjbRefNotFoundForEjbOrInterceptor);
		names.put(pair("ejb-ref", "binding-name"), new HashSet<String>(Arrays.asList("ejb/OrderHome")));
		messages.put(pair("ejb-ref", "binding-name"), "No binding {0}");

		// Expected results: Cart and Order are known sessions, so only Ghost is flagged and the
		// commented Comment is never seen. ejb/Nowhere is not a ref of Cart. ejb/Cart is not the
		// one valid binding name, and the bound {0} shows it. Severity 1 is IMarker's warning and
		// 2 is error. The later name search over the session pair flags Cart, Order and Ghost,
		// hence 3.
		ValidationResult result = UTIL.createValidationResult(names, messages, Collections.singleton(bindings), null);
		assertEquals(new TreeSet<String>(Arrays.asList("1 The enterprise bean 'Ghost' does not exist in this module.",
				"1 The enterprise bean or interceptor 'ejb/Nowhere' does not exist in this module.", "2 No binding ejb/Cart")), texts(result));
		for (ValidatorMessage message : result.getMessages()) {
			if (message.getAttribute(IMarker.MESSAGE).toString().contains("Ghost")) {
				String text = new String(bindings.getContents().readAllBytes(), StandardCharsets.UTF_8);
				// The message must start at Ghost itself, inside the quotes, and sit on the
				// bindings file.
				assertEquals(text.indexOf("Ghost"), message.getAttribute(IMarker.CHAR_START, -1));
				assertEquals(bindings, message.getResource());
			}
		}
		// the name search flags every occurrence of the pairs, as no value is valid for it
		assertEquals(3, UTIL.createValidationResult(Collections.singleton(pair("session", "name")), messages, Collections.singleton(bindings), null)
				.getMessages().length);
	}

	@Test
	public void projectLevelAndDescriptorLevelChecks() throws CoreException {
		IProject ejb = ejb30();
		// A 2.1 module in the j2ee namespace, below the 3.0 level of the ejb30 project.
		IProject old = project("old", "java=1.8 jst.ejb=2.1", "ejbModule", "ejbModule/META-INF/ejb-jar.xml",
				"<ejb-jar xmlns=\"http://java.sun.com/xml/ns/j2ee\" version=\"2.1\"/>");
		assertTrue(UTIL.isEjb30OrHigherProject(ejb));
		assertTrue(!UTIL.isEjb30OrHigherProject(old) && !UTIL.isWeb25OrHigherProject(ejb) && !UTIL.isApplicationClient50Project(ejb));
		assertNull(UTIL.findEjbs(old));

		// Maps the level that getJavaEELevel gives for the old descriptor, 14, to the version text
		// the message must contain.
		Map<Integer, String> versions = Collections.singletonMap(14, "1.4");
		IFile oldDescriptor = UTIL.findMetaInfFile("ejb-jar.xml", old);
		assertEquals(14, UTIL.getJavaEELevel(oldDescriptor));
		ValidationResult result = JeeValidationUtilities.checkXmlValidForDD(oldDescriptor, old, versions);
		assertEquals(1, result.getMessages().length);
		assertEquals(IMarker.SEVERITY_ERROR, result.getMessages()[0].getAttribute(IMarker.SEVERITY, -1));
		assertTrue(result.getMessages()[0].getAttribute(IMarker.MESSAGE).toString().contains("1.4"));
		assertEquals(old, result.getMessages()[0].getResource());
		// For the 3.0 descriptor, null is expected rather than an empty result.
		assertNull(JeeValidationUtilities.checkXmlValidForDD(UTIL.findMetaInfFile("ejb-jar.xml", ejb), ejb, versions));
	}
}
