/*
 * Stand-in for outside code (WebSphere bindings and extensions models): turns a legacy XMI binding
 * or extension document into its XML form. References into the deployment descriptor
 * (href="META-INF/ejb-jar.xml#Session_1") become the name of the referenced element (its
 * ejb-name, res-ref-name, role-name...); camel-case XMI names become hyphenated XML names.
 */
package com.ibm.ejs.models.base.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class DescriptorConverter {

	private static final String XMI = "http://www.omg.org/XMI"; //$NON-NLS-1$
	private static final String XMLNS = "http://www.w3.org/2000/xmlns/"; //$NON-NLS-1$

	/** XMI elements whose XML element is not just the hyphenated name. */
	private static final Map<String, String> ELEMENTS = Map.of(
			"resRefBindings", "resource-ref", "resRefs", "resource-ref", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			"ejbRefBindings", "ejb-ref", "ejbRefs", "ejb-ref", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			"resourceEnvRefBindings", "resource-env-ref", //$NON-NLS-1$ //$NON-NLS-2$
			"messageDestinationRefBindings", "message-destination-ref", //$NON-NLS-1$ //$NON-NLS-2$
			"authorizations", "security-role", "users", "user", "groups", "group", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			"specialSubjects", "special-subject"); //$NON-NLS-1$ //$NON-NLS-2$

	/** Containers that the XML form leaves out: their children move up. */
	private static final Set<String> FLATTENED = Set.of("authorizationTable"); //$NON-NLS-1$

	/** XMI elements standing for one enterprise bean: the XML element is the bean's kind. */
	private static final Set<String> BEANS = Set.of("ejbBindings", "ejbExtensions"); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Attributes of a descriptor or bean that become elements of their own in XML: the element
	 * name and the attribute holding the value. Others become {hyphenated-name, "value"}.
	 */
	private static final Map<String, String[]> VALUE_ELEMENTS = Map.of(
			"virtualHostName", new String[] { "virtual-host", "name" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"listenerInputPortName", new String[] { "listener-port", "name" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"reloadingEnabled", new String[] { "enable-reloading", "value" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"fileServingEnabled", new String[] { "enable-file-serving", "value" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"directoryBrowsingEnabled", new String[] { "enable-directory-browsing", "value" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"serveServletsByClassnameEnabled", new String[] { "enable-serving-servlets-by-class-name", "value" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"precompileJSPs", new String[] { "pre-compile-jsps", "value" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"autoRequestEncoding", new String[] { "auto-encode-requests", "value" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"autoResponseEncoding", new String[] { "auto-encode-responses", "value" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"timeout", new String[] { "time-out", "value" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	private final Document descriptor;
	private final Document result;

	private DescriptorConverter(Document descriptor) throws IOException {
		this.descriptor = descriptor;
		this.result = newBuilder().newDocument();
	}

	/**
	 * @param xmi the legacy document, or null for an empty descriptor
	 * @param descriptor the module's deployment descriptor the XMI refers to, or null
	 * @param rootName the XML root element, e.g. web-bnd
	 */
	public static Document convert(Document xmi, Document descriptor, String rootName) throws IOException {
		DescriptorConverter converter = new DescriptorConverter(descriptor);
		Element root = xmi == null ? converter.result.createElementNS(WebSphereXMLResourceImpl.NAMESPACE, rootName)
				: converter.convert(xmi.getDocumentElement(), rootName, true);
		converter.result.appendChild(root);
		return converter.result;
	}

	public static Document parse(InputStream in) throws IOException {
		try {
			return newBuilder().parse(in);
		} catch (org.xml.sax.SAXException e) {
			throw new IOException(e);
		}
	}

	private static DocumentBuilder newBuilder() throws IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			// Old descriptors name their DTD by URL: never fetch it.
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
			return factory.newDocumentBuilder();
		} catch (javax.xml.parsers.ParserConfigurationException e) {
			throw new IOException(e);
		}
	}

	private Element convert(Element from, String name, boolean descriptorLevel) {
		Element to = result.createElementNS(WebSphereXMLResourceImpl.NAMESPACE, name);
		NamedNodeMap attributes = from.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Attr attribute = (Attr) attributes.item(i);
			if (XMI.equals(attribute.getNamespaceURI()) || XMLNS.equals(attribute.getNamespaceURI())) {
				continue;
			}
			String key = attribute.getLocalName();
			if ("jndiName".equals(key)) { //$NON-NLS-1$
				to.setAttribute(descriptorLevel ? "simple-binding-name" : "binding-name", attribute.getValue()); //$NON-NLS-1$ //$NON-NLS-2$
			} else if (descriptorLevel) {
				String[] element = VALUE_ELEMENTS.getOrDefault(key, new String[] { hyphenate(key), "value" }); //$NON-NLS-1$
				Element value = result.createElementNS(WebSphereXMLResourceImpl.NAMESPACE, element[0]);
				value.setAttribute(element[1], attribute.getValue());
				to.appendChild(value);
			} else {
				to.setAttribute(hyphenate(key), attribute.getValue());
			}
		}
		if ("special-subject".equals(name)) { //$NON-NLS-1$
			String type = from.getAttributeNS(XMI, "type"); //$NON-NLS-1$
			to.setAttribute("type", hyphenate(type.substring(type.indexOf(':') + 1)).replace('-', '_').toUpperCase(Locale.ROOT)); //$NON-NLS-1$
		}
		convertChildren(from, to, from.getOwnerDocument().getDocumentElement() == from);
		return to;
	}

	private void convertChildren(Element from, Element to, boolean root) {
		for (Node node = from.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (!(node instanceof Element)) {
				continue;
			}
			Element child = (Element) node;
			String key = child.getLocalName();
			if (child.hasAttribute("href")) { //$NON-NLS-1$
				// A reference into the deployment descriptor names the element holding it.
				String referenced = nameOf(resolve(child));
				if (!root && referenced != null) {
					to.setAttribute("name", referenced); //$NON-NLS-1$
				}
			} else if (FLATTENED.contains(key)) {
				convertChildren(child, to, false);
			} else if (BEANS.contains(key)) {
				Element bean = resolve(firstReference(child));
				to.appendChild(convert(child, bean == null ? "session" : bean.getLocalName(), true)); //$NON-NLS-1$
			} else {
				to.appendChild(convert(child, ELEMENTS.getOrDefault(key, hyphenate(key)), false));
			}
		}
	}

	private static Element firstReference(Element element) {
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && ((Element) node).hasAttribute("href")) { //$NON-NLS-1$
				return (Element) node;
			}
		}
		return null;
	}

	/** The descriptor element an href points at, found by its id. */
	private Element resolve(Element reference) {
		if (reference == null || descriptor == null) {
			return null;
		}
		String href = reference.getAttribute("href"); //$NON-NLS-1$
		String id = href.substring(href.indexOf('#') + 1);
		NodeList all = descriptor.getElementsByTagName("*"); //$NON-NLS-1$
		for (int i = 0; i < all.getLength(); i++) {
			Element element = (Element) all.item(i);
			if (id.equals(element.getAttribute("id"))) { //$NON-NLS-1$
				return element;
			}
		}
		return null;
	}

	/** The text of the element's first *-name child other than display-name. */
	private static String nameOf(Element element) {
		if (element == null) {
			return null;
		}
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			String name = node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
			if (node instanceof Element && name.endsWith("-name") && !"display-name".equals(name)) { //$NON-NLS-1$ //$NON-NLS-2$
				return node.getTextContent().trim();
			}
		}
		return null;
	}

	private static String hyphenate(String name) {
		return name.replaceAll("([a-z0-9])([A-Z])", "$1-$2").toLowerCase(Locale.ROOT); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
