/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.core.resource.persistence;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.jpt.common.core.resource.xml.JptXmlResource;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** The persistence element of a persistence.xml resource. */
public class XmlPersistence {

	private final JptXmlResource resource;

	public XmlPersistence(JptXmlResource resource) {
		this.resource = resource;
	}

	public Resource eResource() {
		return this.resource;
	}

	/** The persistence-unit elements; adding to the list adds a persistence-unit element. */
	public EList<XmlPersistenceUnit> getPersistenceUnits() {
		final Element root = this.resource.getDocument() == null ? null : this.resource.getDocument().getDocumentElement();
		BasicEList<XmlPersistenceUnit> units = new BasicEList<XmlPersistenceUnit>() {
			private static final long serialVersionUID = 1L;

			@Override
			protected void didAdd(int index, XmlPersistenceUnit unit) {
				if (unit.element == null && root != null) {
					String name = unit.getName();
					unit.element = JptXmlResource.insertElement(root, "persistence-unit", null);
					if (name != null) {
						unit.element.setAttribute("name", name);
					}
				}
			}
		};
		if (root != null) {
			for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element && "persistence-unit".equals(n.getLocalName())) {
					units.addUnique(new XmlPersistenceUnit((Element) n));
				}
			}
		}
		return units;
	}
}
