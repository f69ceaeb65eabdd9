/*
 * Converts an application client module's WebSphere extension descriptor from XMI to XML. convert
 * opens the module for write and hands it, with a nested helper, to the inherited convert(edit,
 * helper). The helper exposes the extension object and the default XMI and XML extension URIs.
 * Unlike the bindings converter, this class does not override modifyNamespace.
 */
package com.ibm.jee.was.descriptors.conversion.internal.converters.appclient;

import com.ibm.ejs.models.base.extensions.applicationclientext.ApplicationClientExtensionsHelper;
import com.ibm.jee.was.descriptors.conversion.internal.converters.Converter;
import com.ibm.jee.was.descriptors.conversion.internal.converters.IConversionHelper;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jst.j2ee.applicationclient.componentcore.util.AppClientArtifactEdit;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;

public class ApplicationClientExtensionsConverter extends Converter {

  public ApplicationClientExtensionsConverter(IProject project, IProjectFacetVersion facetVersion) {
    super(project, facetVersion);
  }

  /**
   * XMI helper for application client extensions
   * 
   * overrides {@link #shouldUseXMLBindingOrExtension(EObject)} to ensure the
   * conversion starts with XML and not XMI
   */
  private static class ExtensionsConversionHelper extends ApplicationClientExtensionsHelper
      implements IConversionHelper {

    public ExtensionsConversionHelper() {
      super();
    }

    /**
     * Always answers true, so the inherited extension lookup follows the XML path whatever the
     * descriptor.
     */
    protected boolean shouldUseXMLBindingOrExtension(EObject deploymentDescriptor) {
      return true;
    }

    /**
     * Routes IConversionHelper's generic accessor to the superclass extension lookup.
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
   * No-argument constructor
   */
  public ApplicationClientExtensionsConverter() {
  }

  /**
   * Converts the XMI application client extensions to XML
   */
  @Override
  public void convert() throws CoreException {

    // A write-mode edit is required because the conversion rewrites the module's extension files.
    AppClientArtifactEdit edit = AppClientArtifactEdit.getAppClientArtifactEditForWrite(project);

    ExtensionsConversionHelper helper = new ExtensionsConversionHelper();

    convert(edit, helper);
  }
}
