/*
 * Lets the Eclipse content type framework recognise a bean validation configuration file by
 * handing the stream to BeanXMLInspector and judging the type and version it reports.
 */
package com.ibm.jee.bean.validation.core.content;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.content.IContentDescriber;
import org.eclipse.core.runtime.content.IContentDescription;

public class BeanConfigurationDescriber implements IContentDescriber {

	@Override
	public int describe(InputStream contents, IContentDescription description)
			throws IOException {

		BeanXMLInspector inspector = BeanXMLInspector.parseStream(contents);
		BeanXMLInspector.BEANXML_TYPES type = inspector.getType();
		String version = inspector.getVersion();
		// Both checks must pass: a CONFIGURATION document with any version other than "1.1" is
		// reported INVALID, as is any other type.
		if (type.equals(BeanXMLInspector.BEANXML_TYPES.CONFIGURATION)
				&& (version.equals("1.1"))) {
			return VALID;
		}
		return INVALID;
	}

	@Override
	public QualifiedName[] getSupportedOptions() {
		return new QualifiedName[] {};
	}

}
