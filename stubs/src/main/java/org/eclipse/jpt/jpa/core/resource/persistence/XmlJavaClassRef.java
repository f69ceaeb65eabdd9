/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.core.resource.persistence;

import org.w3c.dom.Element;

/** A class element of a persistence unit; one made by PersistenceFactory is written when added. */
public class XmlJavaClassRef {

	Element element;
	private String javaClass;

	XmlJavaClassRef(Element element) {
		this.element = element;
	}

	public String getJavaClass() {
		return this.element != null ? this.element.getTextContent().trim() : this.javaClass;
	}

	public void setJavaClass(String javaClass) {
		this.javaClass = javaClass;
		if (this.element != null) {
			this.element.setTextContent(javaClass);
		}
	}
}
