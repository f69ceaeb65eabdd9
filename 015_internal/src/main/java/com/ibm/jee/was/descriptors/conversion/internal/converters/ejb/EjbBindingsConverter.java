/*
 * Converts an EJB module's WebSphere binding descriptor from XMI to XML. convert opens the EJB
 * module for write and passes it, with a nested helper, to the inherited convert(edit, helper).
 * The helper exposes the binding object and the default XMI and XML URIs, and forces the XML path.
 * When ConverterUtils.isTargettedToWAS8OrAbove reports true, modifyNamespace sets the EJB binding
 * XML resource to the 1.1 schema namespace and version "1.1".
 */
package com.ibm.jee.was.descriptors.conversion.internal.converters.ejb;

import com.ibm.ejs.models.base.bindings.ejbbnd.EJBBindingsHelper;
import com.ibm.ejs.models.base.bindings.ejbbnd.serialization.EjbbndXMLResourceImpl;
import com.ibm.jee.was.descriptors.conversion.internal.converters.Converter;
import com.ibm.jee.was.descriptors.conversion.internal.converters.ConverterUtils;
import com.ibm.jee.was.descriptors.conversion.internal.converters.IConversionHelper;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.jst.j2ee.ejb.componentcore.util.EJBArtifactEdit;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;

public class EjbBindingsConverter extends Converter {

  public EjbBindingsConverter(IProject project, IProjectFacetVersion facetVersion) {
    super(project, facetVersion);
  }

  /**
   * XMI helper for EJB bindings
   * 
   * overrides {@link #shouldUseXMLBindingOrExtension(EObject)} to ensure the
   * conversion starts with XML and not XMI
   */
  private static class BindingsConversionHelper extends EJBBindingsHelper implements
      IConversionHelper {

    public BindingsConversionHelper() {
      super();
    }

    /**
     * Answers true for any descriptor, so EJBBindingsHelper's lookup takes its XML branch.
     */
    protected boolean shouldUseXMLBindingOrExtension(EObject deploymentDescriptor) {
      return true;
    }

    /**
     * Connects IConversionHelper's generic accessor to the EJB binding lookup.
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
  public EjbBindingsConverter() {
  }

  /**
   * Converts the XMI EJB bindings to XML
   */
  @Override
  public void convert() throws CoreException {
    // A write-mode edit is needed because conversion modifies the EJB module's descriptor files.
    EJBArtifactEdit edit = EJBArtifactEdit.getEJBArtifactEditForWrite(project);
    
    BindingsConversionHelper helper = new BindingsConversionHelper();
    
    convert(edit, helper);

  }

  @Override
  protected void modifyNamespace(Resource resource) {
    // The instanceof check guards the cast below; other resource types and older targets pass
    // through untouched.
    if (ConverterUtils.isTargettedToWAS8OrAbove(project) && resource instanceof EjbbndXMLResourceImpl ) {
      EjbbndXMLResourceImpl ejbbndXML = (EjbbndXMLResourceImpl) resource;
      ejbbndXML.setDefaultNamespaceURI("http://websphere.ibm.com/xml/ns/javaee/ibm-ejb-jar-bnd_1_1.xsd");
      ejbbndXML.setVersion("1.1");
    }
  }
}
