/*
 * Converts an enterprise application's WebSphere bindings descriptor through the shared Converter
 * flow, pairing an EAR edit opened for write with a helper built on ApplicationBindingsHelper.
 * Before saving, the XML resource is moved to the 1.1 bindings namespace when the project targets
 * WebSphere 8.0 or later.
 */
package com.ibm.jee.was.descriptors.conversion.internal.converters.app;

import com.ibm.ejs.models.base.bindings.applicationbnd.ApplicationBindingsHelper;
import com.ibm.ejs.models.base.bindings.applicationbnd.serialization.ApplicationbndXMLResourceImpl;
import com.ibm.jee.was.descriptors.conversion.internal.converters.Converter;
import com.ibm.jee.was.descriptors.conversion.internal.converters.ConverterUtils;
import com.ibm.jee.was.descriptors.conversion.internal.converters.IConversionHelper;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.jst.j2ee.componentcore.util.EARArtifactEdit;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;

public class ApplicationBindingsConverter extends Converter {

	public ApplicationBindingsConverter(IProject project, IProjectFacetVersion version) {
		super(project, version);
	}

	/**
	 * Adapts ApplicationBindingsHelper to IConversionHelper so the base converter can find the
	 * bindings object and its default XMI and XML locations.
	 */
	private static class BindingsConversionHelper extends ApplicationBindingsHelper implements IConversionHelper {

		public BindingsConversionHelper() {
			super();
		}

		/**
		 * Answers true for every descriptor, whatever it contains.
		 */
		protected boolean shouldUseXMLBindingOrExtension(EObject deploymentDescriptor) {
			return true;
		}

		@Override
		public EObject getWebSphereDescriptor(EObject deploymentDescriptor) {
			return super.getBinding(deploymentDescriptor);
		}

		@Override
		public String getXmiUri() {
			return getDefaultBindingsUri();
		}

		@Override
		public String getXmlUri() {
			return getDefaultBindingsXMLUri();
		}

	}

	/**
	 * Leaves project and version null.
	 */
	public ApplicationBindingsConverter() {
	}

	@Override
	public void convert() throws CoreException {
		// The edit is disposed by convert(edit, helper), not here.
		EARArtifactEdit edit = EARArtifactEdit.getEARArtifactEditForWrite(project);
		BindingsConversionHelper helper = new BindingsConversionHelper();
		convert(edit, helper);
	}

	@Override
	protected void modifyNamespace(Resource resource) {
		// Switch the XML resource to the 1.1 bindings namespace for WAS 8.0 and above

		if (ConverterUtils.isTargettedToWAS8OrAbove(project) && resource instanceof ApplicationbndXMLResourceImpl) {
			// Only an ApplicationbndXMLResourceImpl has the setters used here; other resource
			// types are saved unchanged.
			ApplicationbndXMLResourceImpl appbndXML = (ApplicationbndXMLResourceImpl) resource;
			appbndXML.setDefaultNamespaceURI("http://websphere.ibm.com/xml/ns/javaee/ibm-application-bnd_1_1.xsd"); //$NON-NLS-1$
			appbndXML.setVersion("1.1");
		}

	}

}
