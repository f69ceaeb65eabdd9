/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.core.resource.persistence;

/** Makes persistence.xml elements that are written into the file when added to their parent. */
public class PersistenceFactory {

	public static final PersistenceFactory eINSTANCE = new PersistenceFactory();

	public XmlPersistenceUnit createXmlPersistenceUnit() {
		return new XmlPersistenceUnit(null);
	}

	public XmlJavaClassRef createXmlJavaClassRef() {
		return new XmlJavaClassRef(null);
	}
}
