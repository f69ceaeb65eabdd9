/*
 * Converts an enterprise application's WebSphere extensions descriptor through the shared
 * Converter flow, using an EAR edit opened for write and a helper built on
 * ApplicationExtensionsHelper. No namespace hook is overridden, so the resource is saved as
 * loaded.
 */
package com.ibm.jee.was.descriptors.conversion.internal.converters.app;

import com.ibm.ejs.models.base.extensions.applicationext.ApplicationExtensionsHelper;
import com.ibm.jee.was.descriptors.conversion.internal.converters.Converter;
import com.ibm.jee.was.descriptors.conversion.internal.converters.IConversionHelper;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jst.j2ee.componentcore.util.EARArtifactEdit;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;

public class ApplicationExtensionsConverter extends Converter {

	public ApplicationExtensionsConverter(IProject project, IProjectFacetVersion version) {
		super(project, version);
	}

	/**
	 * Exposes the extension object and the default extensions XMI and XML URIs to the base
	 * converter.
	 */
	private static class ExtensionsConversionHelper extends ApplicationExtensionsHelper implements IConversionHelper {

		public ExtensionsConversionHelper() {
			super();
		}

		protected boolean shouldUseXMLBindingOrExtension(EObject deploymentDescriptor) {
			return true;
		}

		public EObject getWebSphereDescriptor(EObject deploymentDescriptor) {
			return super.getExtension(deploymentDescriptor);
		}

		public String getXmiUri() {
			return getDefaultExtensionsUri();
		}

		public String getXmlUri() {
			return getDefaultExtensionsXMLUri();
		}

	}

	@Override
	public void convert() throws CoreException {

		// Ownership of the edit passes to convert(edit, helper), which disposes it.
		EARArtifactEdit edit = EARArtifactEdit.getEARArtifactEditForWrite(project);
		ExtensionsConversionHelper helper = new ExtensionsConversionHelper();
		convert(edit, helper);
	}

}
