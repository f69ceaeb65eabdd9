/*
 * Stand-in for outside code (WebSphere common archive): a module read in place from its workspace
 * component. Its resources live in one resource set, with URIs below the component's root folder.
 */
package com.ibm.etools.commonarchive;

import org.eclipse.core.resources.IContainer;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.jst.j2ee.internal.archive.operations.ComponentLoadStrategyImpl;

public class Archive {

	private final URI root;
	private final ResourceSet resourceSet = new ResourceSetImpl();

	protected Archive(ComponentLoadStrategyImpl strategy, String uri) {
		IContainer folder = strategy.getComponent().getRootFolder().getUnderlyingFolder();
		this.root = URI.createPlatformResourceURI(folder.getFullPath().toString(), true);
	}

	/** The URI of an entry of the archive, e.g. META-INF/ibm-ejb-jar-ext-pme.xmi. */
	public URI getEntryURI(String entry) {
		return root.appendSegments(URI.createURI(entry).segments());
	}

	public ResourceSet getResourceSet() {
		return resourceSet;
	}

	public void close() {
		for (Resource resource : resourceSet.getResources()) {
			resource.unload();
		}
		resourceSet.getResources().clear();
	}
}
