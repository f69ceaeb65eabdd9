/* Stand-in for outside code (WTP Java EE tools): only the members this project calls. */
package org.eclipse.jst.jee.util.internal;

import java.io.InputStream;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Reads just the root of a deployment descriptor (its element name, version attribute or DOCTYPE)
 * to tell which Java EE level it belongs to.
 */
public class JavaEEQuickPeek {

	public static final int UNKNOWN = -1;
	public static final int J2EE_1_2_ID = 12;
	public static final int J2EE_1_3_ID = 13;
	public static final int J2EE_1_4_ID = 14;
	public static final int JEE_5_0_ID = 50;
	public static final int JEE_6_0_ID = 60;
	public static final int JEE_7_0_ID = 70;

	private String rootName;
	private String version;
	private String doctype;

	public JavaEEQuickPeek(InputStream in) {
		try {
			XMLInputFactory factory = XMLInputFactory.newInstance();
			factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
			factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			XMLStreamReader reader = factory.createXMLStreamReader(in);
			while (reader.hasNext()) {
				int event = reader.next();
				if (event == XMLStreamConstants.DTD) {
					doctype = reader.getText();
				} else if (event == XMLStreamConstants.START_ELEMENT) {
					rootName = reader.getLocalName();
					version = reader.getAttributeValue(null, "version"); //$NON-NLS-1$
					break;
				}
			}
			reader.close();
		} catch (XMLStreamException e) {
			rootName = null;
		}
	}

	/** @return the Java EE level (12, 13, 14, 50, 60, 70) of the descriptor, or UNKNOWN */
	public int getJavaEEVersion() {
		if (rootName == null) {
			return UNKNOWN;
		}
		if (version == null && doctype != null) {
			// pre-1.4 descriptors carry their level in the DOCTYPE's public id
			String[] markers = { "JavaBeans 1.1", "Application 2.2", "Client 1.2", "Application 1.2", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					"JavaBeans 2.0", "Application 2.3", "Client 1.3", "Application 1.3" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			for (int i = 0; i < markers.length; i++) {
				if (doctype.contains(markers[i])) {
					return i < 4 ? J2EE_1_2_ID : J2EE_1_3_ID;
				}
			}
		}
		String v = version;
		if (v == null) {
			return UNKNOWN;
		}
		v = v.trim();
		if ("ejb-jar".equals(rootName)) { //$NON-NLS-1$
			return level(v, new String[] { "1.1", "2.0", "2.1", "3.0", "3.1", "3.2" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		}
		if ("web-app".equals(rootName)) { //$NON-NLS-1$
			return level(v, new String[] { "2.2", "2.3", "2.4", "2.5", "3.0", "3.1" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		}
		if ("application-client".equals(rootName) || "application".equals(rootName)) { //$NON-NLS-1$ //$NON-NLS-2$
			return level(v, new String[] { "1.2", "1.3", "1.4", "5", "6", "7" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		}
		return UNKNOWN;
	}

	private static int level(String version, String[] versions) {
		int[] levels = { J2EE_1_2_ID, J2EE_1_3_ID, J2EE_1_4_ID, JEE_5_0_ID, JEE_6_0_ID, JEE_7_0_ID };
		for (int i = 0; i < versions.length; i++) {
			if (versions[i].equals(version) || (versions[i] + ".0").equals(version)) { //$NON-NLS-1$
				return levels[i];
			}
		}
		return UNKNOWN;
	}
}
