/*
 * Stand-in for outside code (WebSphere programming model extensions model): reads a module's PME
 * extensions. A legacy XMI file is loaded into the archive's resource set; in XML mode the XML form
 * beside it (ibm-...-pme.xml) is read, or made from the XMI file when that is to be converted,
 * and its root is handed back.
 */
package com.ibm.websphere.models.extensions.helpers.impl;

import com.ibm.ejs.models.base.serialization.DescriptorConverter;
import com.ibm.ejs.models.base.serialization.WebSphereXMLResourceImpl;
import com.ibm.etools.commonarchive.Archive;
import com.ibm.websphere.models.extensions.pmeext.impl.PMEExtensionImpl;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.common.util.WrappedException;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.w3c.dom.Document;

public abstract class PMEExtensionHelperImpl {

	private final Archive archive;
	private final String descriptorEntry;
	private URI xmi;

	protected PMEExtensionHelperImpl(Archive archive, String descriptorEntry) {
		this.archive = archive;
		this.descriptorEntry = descriptorEntry;
	}

	/** Whether the XML form is used: it exists, or the XMI file does not. */
	protected boolean shouldUseXMLBindingOrExtension(EObject deploymentDescriptor) {
		return exists(xml(xmi)) || !exists(xmi);
	}

	/** Whether the XMI file is to be made into XML: it exists and its XML form does not. */
	protected boolean needToConvertXMI2XML(String xmiUri) {
		URI uri = URI.createURI(xmiUri);
		return exists(uri) && !exists(xml(uri));
	}

	private static URI xml(URI xmiUri) {
		return xmiUri.trimFileExtension().appendFileExtension("xml"); //$NON-NLS-1$
	}

	private boolean exists(URI uri) {
		return archive.getResourceSet().getURIConverter().exists(uri, null);
	}

	private Document read(URI uri) throws IOException {
		try (InputStream in = archive.getResourceSet().getURIConverter().createInputStream(uri)) {
			return DescriptorConverter.parse(in);
		}
	}

	protected EObject getExtension(String xmiEntry) {
		ResourceSet resourceSet = archive.getResourceSet();
		xmi = archive.getEntryURI(xmiEntry);
		try {
			WebSphereXMLResourceImpl legacy = new WebSphereXMLResourceImpl(xmi);
			resourceSet.getResources().add(legacy);
			if (exists(xmi)) {
				legacy.load(resourceSet.getLoadOptions());
			}
			if (!shouldUseXMLBindingOrExtension(null)) {
				return legacy.getContents().get(0);
			}
			URI xml = xml(xmi);
			WebSphereXMLResourceImpl resource = new WebSphereXMLResourceImpl(xml);
			if (!needToConvertXMI2XML(xmi.toString()) && exists(xml)) {
				resource.setDocument(read(xml), new PMEExtensionImpl());
			} else {
				resource.setDocument(DescriptorConverter.convert(legacy.getDocument(), read(archive.getEntryURI(descriptorEntry)),
						xml.trimFileExtension().lastSegment().substring("ibm-".length())), new PMEExtensionImpl()); //$NON-NLS-1$
			}
			resourceSet.getResources().add(resource);
			return resource.getContents().get(0);
		} catch (IOException e) {
			throw new WrappedException(e);
		}
	}
}
