package com.ibm.jee.bean.validation.core.content;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the root element of a Bean Validation XML file: which kind of file it
 * is and the version it declares.
 */
public class BeanXMLInspector {

	public enum BEANXML_TYPES {
		CONFIGURATION, CONTRAINTS, UNKNOWN
	}

	private BEANXML_TYPES type = BEANXML_TYPES.UNKNOWN;
	private String version = ""; //$NON-NLS-1$

	public static BeanXMLInspector parseStream(InputStream stream) throws IOException {
		final BeanXMLInspector inspector = new BeanXMLInspector();
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			InputSource source = new InputSource(stream);
			source.setSystemId("bean.xml"); //$NON-NLS-1$
			factory.newSAXParser().parse(source, new DefaultHandler() {
				@Override
				public void startElement(String uri, String localName, String qName, Attributes attributes)
						throws SAXException {
					if ("validation-config".equals(localName)) { //$NON-NLS-1$
						inspector.type = BEANXML_TYPES.CONFIGURATION;
					} else if ("constraint-mappings".equals(localName)) { //$NON-NLS-1$
						inspector.type = BEANXML_TYPES.CONTRAINTS;
					}
					String v = attributes.getValue("version"); //$NON-NLS-1$
					if (v != null) {
						inspector.version = v;
					}
					throw new SAXException(STOP);
				}

				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new java.io.StringReader("")); //$NON-NLS-1$
				}
			});
		} catch (SAXException e) {
			// the root element has been read, or the file is no XML
		} catch (ParserConfigurationException e) {
			throw new IOException(e);
		}
		return inspector;
	}

	private static final String STOP = "root element read"; //$NON-NLS-1$

	public BEANXML_TYPES getType() {
		return type;
	}

	public String getVersion() {
		return version;
	}
}
