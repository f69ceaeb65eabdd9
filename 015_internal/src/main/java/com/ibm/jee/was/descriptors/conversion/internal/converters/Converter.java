/*
 * Shared flow for moving a WebSphere descriptor out of its XMI file and saving it again as a
 * resource. Subclasses implement convert() by opening an EnterpriseArtifactEdit and passing it,
 * with an IConversionHelper, to convert(edit, helper). That method finds the XMI file, gets the
 * descriptor from the helper, saves it through convert(EObject) and then deletes the XMI.
 * modifyNamespace is a hook run just before each save.
 */
package com.ibm.jee.was.descriptors.conversion.internal.converters;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Collections;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.jem.util.emf.workbench.ProjectUtilities;
import org.eclipse.jst.j2ee.componentcore.EnterpriseArtifactEdit;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;

/**
 * Base abstract class for all converters.
 */
public abstract class Converter {

	/**
	 * Project being converted; its name goes into the failure message.
	 */
	protected IProject project;
	protected IProjectFacetVersion version;

	public Converter() {
	}

	/**
	 * @param project
	 * @param version
	 */
	public Converter(IProject project, IProjectFacetVersion version) {
		this.project = project;
		this.version = version;
	}

	/**
	 * This method should perform a model conversion for any specific
	 * descriptor.
	 * 
	 * @throws CoreException If model conversion was not successful.
	 */
	public abstract void convert() throws CoreException;

	/**
	 * Generic conversion. Converts the supplied {@link EnterpriseArtifactEdit}
	 * using an {@link IConversionHelper} and then throws away the
	 * {@link EnterpriseArtifactEdit}.
	 * 
	 * <p>The supplied helper is used both to get the WebSphere deployment descriptor
	 * (through {@link IConversionHelper#getWebSphereDescriptor(EObject)}), and also to figure
	 * out the path of the XMI file.</p>
	 * 
	 * @param edit an entry point to the Deployment Descriptor
	 * @param helper a utility class that makes it work seamlessly with all data types
	 */
	protected void convert(EnterpriseArtifactEdit edit, IConversionHelper helper)
			throws CoreException {
		try {
			URI uri = URI.createURI(helper.getXmiUri());
			// Replace as many trailing segments of the descriptor resource URI as the XMI URI has
			// with the XMI URI's own segments, e.g. a/b/c/d.xml with x/y.xmi becomes a/b/x/y.xmi.
			uri = edit.getDeploymentDescriptorResource().getURI()
					.trimSegments(uri.segmentCount()).appendSegments(uri.segments());
			IFile file = ProjectUtilities.getPlatformFile(uri);
			// Existence is read before conversion, and the file is deleted only after the save
			// succeeded, so a failing conversion leaves the XMI in place.
			boolean xmiExists = file.exists();

			EObject webSphereDescriptor = helper.getWebSphereDescriptor(edit
					.getDeploymentDescriptorRoot());
			convert(webSphereDescriptor);

			if (xmiExists) {
				file.delete(true, new NullProgressMonitor());
			}
		} catch (CoreException e) {
			// CoreExceptions pass through unchanged; any other failure is wrapped with a message
			// naming both URIs and the project.
			throw e;
		} catch (Exception e) {
			String msg = Messages.Converter_CONVERT_FAILED;
			msg = MessageFormat.format(msg, helper.getXmiUri(), helper.getXmlUri(), project.getName());
			IStatus status = new Status(IStatus.ERROR,
					"com.ibm.jee.was.descriptors.conversion.internal", msg, e);
			throw new CoreException(status);
		} finally {
			// Runs on success and failure alike, so the caller's edit is released here and must
			// not be reused afterwards.
			if (edit != null) edit.dispose();
		}
	}

	/**
	 * This method delegates the conversion to the given {@link EObject}. When
	 * the conversion is complete, the {@link Resource} containing the given
	 * {@link EObject} is saved to disk and removed from its resource set.
	 * 
	 * @param webSphereDescriptor
	 *            the model object to convert
	 */
	protected void convert(EObject webSphereDescriptor) throws IOException {
		Resource resource = webSphereDescriptor.eResource();

		// The hook must run before save so the written file carries its changes.
		modifyNamespace(resource);
		resource.save(Collections.emptyMap());

		// Remove the saved resource from its resource set.
		resource.getResourceSet().getResources().remove(resource);
	}

	/**
	 * No-op by default; subclasses override it to adjust the resource before it is saved.
	 */
	protected void modifyNamespace(Resource resource) {
		// not supported by default
	}

}
