/*
 * Converts an application client module's WebSphere binding descriptor from XMI to XML. convert
 * opens the module's descriptors for write and passes them, with a nested helper, to the inherited
 * convert(edit, helper), which drives the conversion. The helper exposes the binding object and
 * the default XMI and XML URIs through IConversionHelper, and forces the XML path. When
 * ConverterUtils.isTargettedToWAS8OrAbove reports true, modifyNamespace stamps the resulting
 * client binding XML resource with the 1.1 schema namespace and version "1.1".
 */
package com.ibm.jee.was.descriptors.conversion.internal.converters.appclient;

import com.ibm.ejs.models.base.bindings.clientbnd.ApplicationClientBindingsHelper;
import com.ibm.ejs.models.base.bindings.clientbnd.serialization.ClientbndXMLResourceImpl;
import com.ibm.jee.was.descriptors.conversion.internal.converters.Converter;
import com.ibm.jee.was.descriptors.conversion.internal.converters.ConverterUtils;
import com.ibm.jee.was.descriptors.conversion.internal.converters.IConversionHelper;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.jst.j2ee.applicationclient.componentcore.util.AppClientArtifactEdit;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;

public class ApplicationClientBindingsConverter extends Converter {

  public ApplicationClientBindingsConverter(IProject project, IProjectFacetVersion facetVersion) {
    super(project, facetVersion);
  }

  /**
   * XMI helper for application client bindings
   * 
   * overrides {@link #shouldUseXMLBindingOrExtension(EObject)} to ensure the
   * conversion starts with XML and not XMI
   */
  private static class BindingsConversionHelper extends ApplicationClientBindingsHelper implements
      IConversionHelper {

    public BindingsConversionHelper() {
      super();
    }

    /**
     * Returns true for every descriptor, so the inherited binding lookup takes its XML branch
     * instead of choosing XMI.
     */
    protected boolean shouldUseXMLBindingOrExtension(EObject deploymentDescriptor) {
      return true;
    }

    /**
     * Maps the generic IConversionHelper accessor onto the binding lookup of
     * ApplicationClientBindingsHelper.
     */
    public EObject getWebSphereDescriptor(EObject deploymentDescriptor) {
      return super.getBinding(deploymentDescriptor);
    }

    public String getXmiUri() {
      return getDefaultBindingsUri();
    }

    public String getXmlUri() {
      return getDefaultBindingsXMLUri();
    };
  }

  /**
   * No-argument constructor
   */
  public ApplicationClientBindingsConverter() {
  }

  /**
   * Converts the XMI application client bindings to XML
   */
  @Override
  public void convert() throws CoreException {
    // Opened for write because the conversion changes the module's descriptor files.
    AppClientArtifactEdit edit = AppClientArtifactEdit.getAppClientArtifactEditForWrite(project);
    
    BindingsConversionHelper helper = new BindingsConversionHelper();
    
    convert(edit, helper);

  }

  @Override
  protected void modifyNamespace(Resource resource) {
    // Both tests must hold; the instanceof check also guards the cast below, so any other resource
    // type, or an older target, is left unchanged.
    if (ConverterUtils.isTargettedToWAS8OrAbove(project) && resource instanceof ClientbndXMLResourceImpl) {
      ClientbndXMLResourceImpl clientbndXML = (ClientbndXMLResourceImpl) resource;
      clientbndXML.setDefaultNamespaceURI("http://websphere.ibm.com/xml/ns/javaee/ibm-application-client-bnd_1_1.xsd");
      clientbndXML.setVersion("1.1");
    }
  }
}
