/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.core.resource.persistence;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jpt.common.core.resource.xml.JptXmlResource;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** A persistence-unit element; one made by PersistenceFactory is written when added. */
public class XmlPersistenceUnit {

	/** Children that follow the class elements in the persistence schema. */
	private static final String[] AFTER_CLASSES = { "exclude-unlisted-classes", "shared-cache-mode", "validation-mode", "properties" };

	Element element;
	private String name;

	XmlPersistenceUnit(Element element) {
		this.element = element;
	}

	public String getName() {
		return this.element != null ? this.element.getAttribute("name") : this.name;
	}

	public void setName(String name) {
		this.name = name;
		if (this.element != null) {
			this.element.setAttribute("name", name);
		}
	}

	/** The class elements; adding to the list adds a class element to the unit. */
	public EList<XmlJavaClassRef> getClasses() {
		BasicEList<XmlJavaClassRef> classes = new BasicEList<XmlJavaClassRef>() {
			private static final long serialVersionUID = 1L;

			@Override
			protected void didAdd(int index, XmlJavaClassRef ref) {
				if (ref.element == null && XmlPersistenceUnit.this.element != null) {
					String javaClass = ref.getJavaClass();
					ref.element = JptXmlResource.insertElement(XmlPersistenceUnit.this.element, "class", firstAfterClasses());
					ref.element.setTextContent(javaClass);
				}
			}
		};
		if (this.element != null) {
			for (Node n = this.element.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element && "class".equals(n.getLocalName())) {
					classes.addUnique(new XmlJavaClassRef((Element) n));
				}
			}
		}
		return classes;
	}

	/** The texts of the mapping-file elements. */
	public java.util.List<String> getMappingFileNames() {
		java.util.List<String> names = new java.util.ArrayList<String>();
		for (Node n = this.element == null ? null : this.element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && "mapping-file".equals(n.getLocalName())) {
				names.add(n.getTextContent().trim());
			}
		}
		return names;
	}

	/** The value of exclude-unlisted-classes, or null when the unit does not say. */
	public Boolean getExcludeUnlistedClasses() {
		for (Node n = this.element == null ? null : this.element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && "exclude-unlisted-classes".equals(n.getLocalName())) {
				String value = n.getTextContent().trim();
				return Boolean.valueOf(value.isEmpty() || Boolean.parseBoolean(value));
			}
		}
		return null;
	}

	private Node firstAfterClasses() {
		for (Node n = this.element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && java.util.Arrays.asList(AFTER_CLASSES).contains(n.getLocalName())) {
				return n;
			}
		}
		return null;
	}

	/** Children of a persistence-unit in schema order. */
	private static final java.util.List<String> ORDER = java.util.Arrays.asList("description", "provider", "jta-data-source",
			"non-jta-data-source", "mapping-file", "jar-file", "class", "exclude-unlisted-classes", "shared-cache-mode", "validation-mode",
			"properties");

	private Element child(String name) {
		for (Node n = this.element == null ? null : this.element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && name.equals(n.getLocalName())) {
				return (Element) n;
			}
		}
		return null;
	}

	private Element addChild(String name) {
		Node before = null;
		for (Node n = this.element.getFirstChild(); n != null && before == null; n = n.getNextSibling()) {
			if (n instanceof Element && ORDER.indexOf(n.getLocalName()) > ORDER.indexOf(name)) {
				before = n;
			}
		}
		return JptXmlResource.insertElement(this.element, name, before);
	}

	/** The trimmed text of the child element, or null when there is none. */
	public String getElementText(String name) {
		Element child = child(name);
		return child == null ? null : child.getTextContent().trim();
	}

	/** Sets the text of the child element, adding it in schema order; null removes it. */
	public void setElementText(String name, String text) {
		Element child = child(name);
		if (text == null) {
			if (child != null) {
				removeElement(child);
			}
			return;
		}
		if (child == null) {
			child = addChild(name);
		}
		child.setTextContent(text);
	}

	/** The property elements of the properties child. */
	public java.util.List<Element> getPropertyElements() {
		java.util.List<Element> result = new java.util.ArrayList<Element>();
		Element properties = child("properties");
		for (Node n = properties == null ? null : properties.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && "property".equals(n.getLocalName())) {
				result.add((Element) n);
			}
		}
		return result;
	}

	/** Appends a property element, adding the properties child when missing. */
	public Element addPropertyElement() {
		Element properties = child("properties");
		if (properties == null) {
			properties = addChild("properties");
		}
		return JptXmlResource.insertElement(properties, "property", null);
	}

	/** Removes the element with the whitespace before it. */
	public void removeElement(Element element) {
		Node previous = element.getPreviousSibling();
		if (previous != null && previous.getNodeType() == Node.TEXT_NODE && previous.getNodeValue().trim().isEmpty()) {
			previous.getParentNode().removeChild(previous);
		}
		element.getParentNode().removeChild(element);
	}
}
