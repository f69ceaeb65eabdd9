/*
 * Stand-in for outside code (WTP J2EE): an artifact edit of a Java EE module. It opens the module's
 * deployment descriptor, found under the component's root folder, as an EMF resource of its own
 * resource set.
 */
package org.eclipse.jst.j2ee.componentcore;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.GenericXMLResourceFactoryImpl;
import org.eclipse.wst.common.componentcore.ArtifactEdit;

public abstract class EnterpriseArtifactEdit extends ArtifactEdit {

	private final String descriptorPath;
	private ResourceSet resourceSet;
	private Resource descriptor;

	/**
	 * @param descriptorPath the descriptor's path below the component root, e.g. WEB-INF/web.xml
	 */
	protected EnterpriseArtifactEdit(IProject project, boolean readOnly, String descriptorPath) {
		super(project, readOnly);
		this.descriptorPath = descriptorPath;
	}

	/** The descriptor resource (platform:/resource/&lt;project&gt;/&lt;root&gt;/&lt;descriptor path&gt;). */
	public Resource getDeploymentDescriptorResource() {
		if (descriptor == null) {
			IContainer root = getComponent().getRootFolder().getUnderlyingFolder();
			URI uri = URI.createPlatformResourceURI(root.getFullPath().append(descriptorPath).toString(), true);
			resourceSet = new ResourceSetImpl();
			descriptor = new GenericXMLResourceFactoryImpl().createResource(uri);
			resourceSet.getResources().add(descriptor);
			if (root.getFile(new org.eclipse.core.runtime.Path(descriptorPath)).exists()) {
				try {
					descriptor.load(resourceSet.getLoadOptions());
				} catch (java.io.IOException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return descriptor;
	}

	/** The root object of the descriptor, or null when the module has none. */
	public EObject getDeploymentDescriptorRoot() {
		Resource resource = getDeploymentDescriptorResource();
		return resource.getContents().isEmpty() ? null : resource.getContents().get(0);
	}

	@Override
	public void dispose() {
		if (resourceSet != null) {
			for (Resource resource : resourceSet.getResources()) {
				resource.unload();
			}
			resourceSet.getResources().clear();
		}
		super.dispose();
	}
}
