/*
 * Stand-in for outside code (WebSphere bindings and extensions models): a WebSphere descriptor
 * resource. The descriptor is held as a DOM document; the resource's root object stands for it.
 * XML forms are written in the WebSphere Java EE namespace with the version and schema location
 * set on the resource; XMI files are read and written as they are.
 */
package com.ibm.ejs.models.base.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WebSphereXMLResourceImpl extends ResourceImpl {

	public static final String NAMESPACE = "http://websphere.ibm.com/xml/ns/javaee"; //$NON-NLS-1$
	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance"; //$NON-NLS-1$
	private static final String XMLNS = "http://www.w3.org/2000/xmlns/"; //$NON-NLS-1$

	private Document document;
	private String version;
	private String schemaLocation;

	public WebSphereXMLResourceImpl(URI uri) {
		super(uri);
		if (isXML()) {
			version = "1.0"; //$NON-NLS-1$
			schemaLocation = NAMESPACE + '/' + uri.trimFileExtension().lastSegment() + "_1_0.xsd"; //$NON-NLS-1$
		}
	}

	private boolean isXML() {
		return "xml".equals(getURI().fileExtension()); //$NON-NLS-1$
	}

	/** The schema this XML form is written against (second half of xsi:schemaLocation). */
	public void setDefaultNamespaceURI(String schemaLocation) {
		this.schemaLocation = schemaLocation;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public Document getDocument() {
		return document;
	}

	public void setDocument(Document document, EObject root) {
		this.document = document;
		getContents().clear();
		getContents().add(root);
		setLoaded(true);
	}

	@Override
	protected void doLoad(InputStream inputStream, Map<?, ?> options) throws IOException {
		setDocument(DescriptorConverter.parse(inputStream), EcoreFactory.eINSTANCE.createEObject());
		Element root = document.getDocumentElement();
		if (isXML()) {
			version = root.getAttribute("version"); //$NON-NLS-1$
			String[] location = root.getAttributeNS(XSI, "schemaLocation").trim().split("\\s+"); //$NON-NLS-1$ //$NON-NLS-2$
			schemaLocation = location[location.length - 1];
		}
	}

	@Override
	protected void doSave(OutputStream outputStream, Map<?, ?> options) throws IOException {
		Element root = document.getDocumentElement();
		if (isXML()) {
			root.setAttributeNS(XMLNS, "xmlns", NAMESPACE); //$NON-NLS-1$
			root.setAttributeNS(XMLNS, "xmlns:xsi", XSI); //$NON-NLS-1$
			root.setAttributeNS(XSI, "xsi:schemaLocation", NAMESPACE + ' ' + schemaLocation); //$NON-NLS-1$
			root.setAttribute("version", version); //$NON-NLS-1$
		}
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8"); //$NON-NLS-1$
			transformer.transform(new DOMSource(document), new StreamResult(outputStream));
		} catch (Exception e) {
			throw new IOException(e);
		}
	}
}
