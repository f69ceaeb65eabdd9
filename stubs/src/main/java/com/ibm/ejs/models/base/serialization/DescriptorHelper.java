/*
 * Stand-in for outside code (WebSphere bindings and extensions models): finds the WebSphere
 * descriptor (bindings or extensions) that belongs to a module's deployment descriptor. The
 * descriptor's files sit beside the deployment descriptor; in XML mode the XML form is read, or
 * made from the legacy XMI file when only that exists, or made empty. The bindings helpers answer
 * to the bindings names of the members, the extensions helpers to the extensions names.
 */
package com.ibm.ejs.models.base.serialization;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.common.util.WrappedException;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.w3c.dom.Document;

public abstract class DescriptorHelper {

	private final String xmiPath;
	private final String xmlPath;

	/** @param path the descriptor's path beside the deployment descriptor, without .xmi or .xml */
	protected DescriptorHelper(String path) {
		this.xmiPath = path + ".xmi"; //$NON-NLS-1$
		this.xmlPath = path + ".xml"; //$NON-NLS-1$
	}

	public EObject getBinding(EObject deploymentDescriptor) {
		return getDescriptor(deploymentDescriptor);
	}

	public EObject getExtension(EObject deploymentDescriptor) {
		return getDescriptor(deploymentDescriptor);
	}

	public String getDefaultBindingsUri() {
		return xmiPath;
	}

	public String getDefaultBindingsXMLUri() {
		return xmlPath;
	}

	public String getDefaultExtensionsUri() {
		return xmiPath;
	}

	public String getDefaultExtensionsXMLUri() {
		return xmlPath;
	}

	/** Whether the XML form is used: it exists, or there is no XMI file either. */
	protected boolean shouldUseXMLBindingOrExtension(EObject deploymentDescriptor) {
		ResourceSet resourceSet = deploymentDescriptor.eResource().getResourceSet();
		return resourceSet.getURIConverter().exists(sibling(deploymentDescriptor, xmlPath), null)
				|| !resourceSet.getURIConverter().exists(sibling(deploymentDescriptor, xmiPath), null);
	}

	/** The resource the XML form is read into and saved from. */
	protected WebSphereXMLResourceImpl createXMLResource(URI uri) {
		return new WebSphereXMLResourceImpl(uri);
	}

	/** The file at the given descriptor-relative path (e.g. WEB-INF/ibm-web-bnd.xmi) of the module. */
	private static URI sibling(EObject deploymentDescriptor, String path) {
		URI relative = URI.createURI(path);
		return deploymentDescriptor.eResource().getURI().trimSegments(relative.segmentCount())
				.appendSegments(relative.segments());
	}

	protected EObject getDescriptor(EObject deploymentDescriptor) {
		Resource ddResource = deploymentDescriptor.eResource();
		ResourceSet resourceSet = ddResource.getResourceSet();
		URI xmi = sibling(deploymentDescriptor, xmiPath);
		try {
			if (!shouldUseXMLBindingOrExtension(deploymentDescriptor)) {
				return resourceSet.getResource(xmi, false) != null ? resourceSet.getResource(xmi, false).getContents().get(0)
						: load(resourceSet, new WebSphereXMLResourceImpl(xmi));
			}
			URI xml = sibling(deploymentDescriptor, xmlPath);
			Resource known = resourceSet.getResource(xml, false);
			if (known != null && !known.getContents().isEmpty()) {
				return known.getContents().get(0);
			}
			WebSphereXMLResourceImpl resource = createXMLResource(xml);
			if (resourceSet.getURIConverter().exists(xml, null)) {
				return load(resourceSet, resource);
			}
			Document legacy = resourceSet.getURIConverter().exists(xmi, null) ? read(resourceSet, xmi) : null;
			String rootName = xml.trimFileExtension().lastSegment().substring("ibm-".length()); //$NON-NLS-1$
			resource.setDocument(DescriptorConverter.convert(legacy, read(resourceSet, ddResource.getURI()), rootName),
					EcoreFactory.eINSTANCE.createEObject());
			resourceSet.getResources().add(resource);
			return resource.getContents().get(0);
		} catch (IOException e) {
			throw new WrappedException(e);
		}
	}

	private static EObject load(ResourceSet resourceSet, Resource resource) throws IOException {
		resourceSet.getResources().add(resource);
		resource.load(resourceSet.getLoadOptions());
		return resource.getContents().get(0);
	}

	static Document read(ResourceSet resourceSet, URI uri) throws IOException {
		try (InputStream in = resourceSet.getURIConverter().createInputStream(uri)) {
			return DescriptorConverter.parse(in);
		}
	}
}
