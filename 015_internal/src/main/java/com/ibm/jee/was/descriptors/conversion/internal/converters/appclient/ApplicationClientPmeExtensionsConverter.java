/*
 * Converts the two PME extension XMI files of an application client module, the base one and the
 * 5.1 one, to XML and deletes each XMI file. convert opens the module as an archive through a load
 * strategy, wraps it in a helper that forces XMI-to-XML conversion, and builds workspace URIs for
 * both files under META-INF. For each file that exists, it loads the extension through the helper,
 * saves it, removes the XMI resource from the resource set, and deletes the file. Any failure is
 * rethrown as a CoreException, and the archive and edit are released in finally.
 */
package com.ibm.jee.was.descriptors.conversion.internal.converters.appclient;

import com.ibm.etools.commonarchive.ApplicationClientFile;
import com.ibm.etools.commonarchive.CommonarchiveFactory;
import com.ibm.jee.was.descriptors.conversion.internal.converters.Converter;
import com.ibm.websphere.models.extensions.helpers.impl.PMEAppClientExtensionHelperImpl;
import com.ibm.websphere.models.extensions.pmeext.PME51ApplicationClientExtension;
import com.ibm.websphere.models.extensions.pmeext.PMEApplicationClientExtension;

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
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.jem.util.emf.workbench.ProjectUtilities;
import org.eclipse.jst.j2ee.applicationclient.componentcore.util.AppClientArtifactEdit;
import org.eclipse.jst.j2ee.internal.archive.operations.AppClientComponentLoadStrategyImpl;
import org.eclipse.wst.common.componentcore.internal.impl.ModuleURIUtil;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;

/**
 * Converts the application client pme and pme 5.1 XMI extensions to XML
 */
public class ApplicationClientPmeExtensionsConverter extends Converter {

  public ApplicationClientPmeExtensionsConverter(IProject project, IProjectFacetVersion facetVersion) {
    super(project, facetVersion);
  }

  /**
   * XMI helper for application client extensions
   * 
   * overrides {@link #shouldUseXMLBindingOrExtension(EObject)} to ensure the
   * conversion starts with XML and not XMI
   */
  private static class PmeConversionHelper extends PMEAppClientExtensionHelperImpl {

    /**
     * The archive is the source the superclass reads the PME extensions from.
     */
    public PmeConversionHelper(ApplicationClientFile client) {
      super(client, false);
    }

    /**
     * Returning true steers the superclass lookup to XML rather than XMI.
     */
    protected boolean shouldUseXMLBindingOrExtension(EObject deploymentDescriptor) {
      return true;
    }

    // enforce XMI->XML conversion
    protected boolean needToConvertXMI2XML(String xmiUri) {
      // Returning true for any URI makes the helper convert each loaded XMI extension to XML, so
      // the saves below write XML.
      return true;
    }
  }

  /**
   * No-argument constructor
   */
  public ApplicationClientPmeExtensionsConverter() {
  }

  /**
   * Saves the pme and pme 5.1 XMI extensions as XML and deletes the XMI files
   */
  @Override
  public void convert() throws CoreException {

    // Starts as null so finally closes the archive only if it was actually opened.
    ApplicationClientFile clientFile = null;
    // Acquired before the try block so that finally can dispose it once the try block is entered.
    AppClientArtifactEdit edit = AppClientArtifactEdit.getAppClientArtifactEditForWrite(project);
    
    try {
      AppClientComponentLoadStrategyImpl loader = new AppClientComponentLoadStrategyImpl(edit
          .getComponent());
      // Turned off before the archive is opened from this loader.
      loader.setExportSource(false);
      String uri = ModuleURIUtil.getHandleString(edit.getComponent());

      // Opens the module as an archive, identified by its component handle string.
      clientFile = CommonarchiveFactory.eINSTANCE.openApplicationClientFile(loader, uri);

      PmeConversionHelper helper = new PmeConversionHelper(clientFile);
      
      // Drops the last two segments of the descriptor URI; for example, a URI ending in
      // client/META-INF/application-client.xml becomes one ending in client, the module root.
      URI basePathUri = edit.getDeploymentDescriptorResource().getURI().trimSegments(2);

      // construct URI's to the pme files

      URI xmiUri = URI.createURI("META-INF/ibm-application-client-ext-pme.xmi");
      // Appends META-INF and the file name to the root, so the example gives
      // client/META-INF/ibm-application-client-ext-pme.xmi.
      xmiUri = basePathUri.appendSegments(xmiUri.segments());

      // Resolves the URI to a workspace file so its existence can be tested and it can be deleted.
      IFile pmeXmiFile = ProjectUtilities.getPlatformFile(xmiUri);
      
      URI xmi51Uri = URI.createURI("META-INF/ibm-application-client-ext-pme51.xmi");
      xmi51Uri = basePathUri.appendSegments(xmi51Uri.segments());
      IFile pme51XmiFile = ProjectUtilities.getPlatformFile(xmi51Uri);

      // force the helper to save the pme xmi file (XMI->XML is mandated by helper)

      if (pmeXmiFile.exists()) {
        // Fetched through the helper, which converts the loaded XMI content to XML, so saving its
        // resource writes the XML form.
        PMEApplicationClientExtension extension = helper.getPMEApplicationClientExtension();
        extension.eResource().save(Collections.emptyMap());

        // The resource set holding the saved resource is also where the old XMI resource is
        // registered.
        ResourceSet resSet = extension.eResource().getResourceSet();

        // Checked again after the save, so the resource removal and the delete run only while the
        // XMI file is still present.
        if (pmeXmiFile.exists()) {
          // Passing false looks up an already loaded resource without loading it; if none is
          // loaded the result is null and the remove below changes nothing.
          Resource res = resSet.getResource(xmiUri, false);
          // remove resource from resource set, otherwise we have problems during wtp bindings creation
          resSet.getResources().remove(res);
          // Force is true, so the file is deleted even if the workspace is out of sync with the
          // file system.
          pmeXmiFile.delete(true, new NullProgressMonitor());
        }
      }

      // Same sequence for the PME 5.1 file; it is independent of the first, so either, both or
      // neither file may be converted.
      if (pme51XmiFile.exists()) {
        PME51ApplicationClientExtension extension = helper.getPME51ApplicationClientExtension();
        extension.eResource().save(Collections.emptyMap());
        
        ResourceSet resSet = extension.eResource().getResourceSet();

        if (pme51XmiFile.exists()) {
          Resource res = resSet.getResource(xmi51Uri, false);
          // remove resource from resource set, otherwise we have problems during wtp bindings creation
          resSet.getResources().remove(res);
          pme51XmiFile.delete(true, new NullProgressMonitor());
        }
      }
    } catch (Exception e) {
      // Every exception from the try block, including CoreException, is wrapped in an ERROR status
      // with the localized save-failure message.
      IStatus status = new Status(IStatus.ERROR, "com.ibm.jee.was.descriptors.conversion.internal", Messages.ApplicationClientPmeExtensionsConverter_XML_SAVE_FAILED, e);
      throw new CoreException(status);
    } finally {
      // Closes the archive before disposing of the edit that supplied its component.
      if (clientFile != null) {
        clientFile.close();
      }
      if (edit != null) {
        edit.dispose();
      }
    }
  }
}
