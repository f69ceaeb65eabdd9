/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.common.core.resource.xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An XML file of the project read into a DOM: it is read again whenever the file changed on
 * disk, and save writes the DOM back to the file.
 */
public class JptXmlResource extends ResourceImpl {

	private final IFile file;
	private Document document;
	private long stamp = IResource.NULL_STAMP;

	public JptXmlResource(IFile file) {
		super(URI.createPlatformResourceURI(file.getFullPath().toString(), true));
		this.file = file;
	}

	public IFile getFile() {
		return this.file;
	}

	/** The file's current DOM, or null when the file is missing or not well-formed XML. */
	public synchronized Document getDocument() {
		long current = this.file.getModificationStamp();
		if (this.document == null || current != this.stamp) {
			this.stamp = current;
			this.document = null;
			if (this.file.exists()) {
				try (InputStream in = this.file.getContents(true)) {
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					factory.setNamespaceAware(true);
					this.document = factory.newDocumentBuilder().parse(in);
				} catch (Exception e) {
					this.document = null;
				}
			}
		}
		return this.document;
	}

	@Override
	public synchronized void save(Map<?, ?> options) throws IOException {
		if (this.document == null) {
			return;
		}
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			transformer.transform(new DOMSource(this.document), new StreamResult(out));
			this.file.setContents(new ByteArrayInputStream(out.toByteArray()), true, true, null);
			this.stamp = this.file.getModificationStamp();
		} catch (CoreException e) {
			throw new IOException(e.getMessage(), e);
		} catch (Exception e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	/**
	 * Adds a child element named like its siblings' namespace before the given node (or last),
	 * indented like the parent's other children.
	 */
	public static Element insertElement(Element parent, String name, Node before) {
		Document doc = parent.getOwnerDocument();
		Element child = doc.createElementNS(parent.getNamespaceURI(), name);
		String indent = null;
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.TEXT_NODE && n.getNextSibling() instanceof Element && n.getNodeValue().trim().isEmpty()) {
				indent = n.getNodeValue();
			}
		}
		if (before == null) {
			Node last = parent.getLastChild();
			if (indent != null && last != null && last.getNodeType() == Node.TEXT_NODE && last.getNodeValue().trim().isEmpty()) {
				before = last;
			}
		}
		parent.insertBefore(child, before);
		if (indent != null) {
			parent.insertBefore(doc.createTextNode(indent), before instanceof Element ? before : child);
		}
		return child;
	}
}
