/*
 * Converts an EJB module's WebSphere extension descriptor from XMI to XML. convert opens the EJB
 * module for write and hands it, with a nested helper, to the inherited convert(edit, helper). The
 * helper exposes the extension object and the default XMI and XML extension URIs, and forces the
 * XML path. When ConverterUtils.isTargettedToWAS8OrAbove reports true, modifyNamespace sets the
 * EJB extension XML resource to the 1.1 namespace and version "1.1". Unlike the other converters
 * here, it declares no no-argument constructor.
 */
package com.ibm.jee.was.descriptors.conversion.internal.converters.ejb;

import com.ibm.ejs.models.base.extensions.ejbext.EjbExtensionsHelper;
import com.ibm.ejs.models.base.extensions.ejbext.serialization.EjbextXMLResourceImpl;
import com.ibm.jee.was.descriptors.conversion.internal.converters.Converter;
import com.ibm.jee.was.descriptors.conversion.internal.converters.ConverterUtils;
import com.ibm.jee.was.descriptors.conversion.internal.converters.IConversionHelper;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.jst.j2ee.ejb.componentcore.util.EJBArtifactEdit;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;

public class EjbExtensionsConverter extends Converter {

	/**
	 * Constructor
	 */
	public EjbExtensionsConverter(IProject project, IProjectFacetVersion facetVersion) {
		// The project and facet version are kept by Converter; modifyNamespace reads the project
		// from there.
		super(project, facetVersion);
	}

	/**
	 * XMI helper for extensions
	 * 
	 * overrides {@link #shouldUseXMLBindingOrExtension(EObject)} to ensure the
	 * conversion starts with XML and not XMI
	 */
	private static class ExtensionsConversionHelper extends EjbExtensionsHelper implements
	    IConversionHelper {

	  public ExtensionsConversionHelper() {
	    super();
	  }

	  /**
	   * Returns true unconditionally, so EjbExtensionsHelper's lookup uses XML rather than XMI.
	   */
	  protected boolean shouldUseXMLBindingOrExtension(EObject deploymentDescriptor) {
	    return true;
	  }

	  /**
	   * Exposes the EJB extension object through the generic IConversionHelper accessor.
	   */
	  public EObject getWebSphereDescriptor(EObject deploymentDescriptor) {
	    return super.getExtension(deploymentDescriptor);
	  }

	  public String getXmiUri() {
	    return getDefaultExtensionsUri();
	  }

	  public String getXmlUri() {
	    return getDefaultExtensionsXMLUri();
	  };
	}
	
	/**
	 * Converts the XMI EJB extensions to XML
	 */
	@Override
	public void convert() throws CoreException {
    // Opened for write because the conversion rewrites the extension descriptor.
    EJBArtifactEdit edit = EJBArtifactEdit.getEJBArtifactEditForWrite(project);
		
		ExtensionsConversionHelper helper = new ExtensionsConversionHelper();
		
		convert(edit, helper);
	}

  @Override
  protected void modifyNamespace(Resource resource) {
    // Both conditions must hold; the type test protects the cast, and any other resource is left
    // as it was.
    if (ConverterUtils.isTargettedToWAS8OrAbove(project) && resource instanceof EjbextXMLResourceImpl ) {
      EjbextXMLResourceImpl ejbextXML = (EjbextXMLResourceImpl) resource;
      ejbextXML.setDefaultNamespaceURI("http://websphere.ibm.com/xml/ns/javaee/ibm-ejb-jar-ext_1_1.xsd");
      ejbextXML.setVersion("1.1");
    }
  }
}
