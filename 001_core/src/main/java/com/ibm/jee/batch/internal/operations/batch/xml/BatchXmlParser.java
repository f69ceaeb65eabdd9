/*
 * Loads one workspace file into a DOM and collects an id and class pair for each ref element.
 * parse must run before getReferences returns anything.
 */
package com.ibm.jee.batch.internal.operations.batch.xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads the ref entries of a batch.xml file (batch-artifacts/ref with id and class).
 */
public class BatchXmlParser {

	private final IFile file;
	private final List<Reference> references = new ArrayList<Reference>();

	public BatchXmlParser(IFile file) {
		this.file = file;
	}

	public void parse() throws SAXException, IOException, ParserConfigurationException {
		// Cleared first so that parsing again replaces the entries instead of adding to them.
		references.clear();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// External entities and external DTDs are not loaded, so parsing reads only this file.
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
		factory.setNamespaceAware(true);
		try {
			InputStream in = file.getContents(true);
			try {
				// The wildcard namespace matches ref elements in any namespace and at any depth. A
				// missing attribute is read as an empty string.
				NodeList refs = factory.newDocumentBuilder().parse(in).getElementsByTagNameNS("*", "ref"); //$NON-NLS-1$ //$NON-NLS-2$
				for (int i = 0; i < refs.getLength(); i++) {
					Element ref = (Element) refs.item(i);
					references.add(new Reference(ref.getAttribute("id"), ref.getAttribute("class"))); //$NON-NLS-1$ //$NON-NLS-2$
				}
			} finally {
				in.close();
			}
		} catch (CoreException e) {
			// Workspace read errors are rethrown as IOException, so callers see only the three
			// declared exception types.
			throw new IOException(e.getMessage(), e);
		}
	}

	/**
	 * Returns the live list, which the next parse clears and refills.
	 */
	public List<Reference> getReferences() {
		return references;
	}
}
