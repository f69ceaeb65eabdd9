/*
 * Converts the two PME extension XMI files of an EJB module, the base one and the 5.1 one, to XML
 * and deletes each XMI file. convert opens the EJB module as an archive through a load strategy,
 * wraps it in a helper that forces XMI-to-XML conversion, and builds workspace URIs for both files
 * under META-INF. For each file present, it loads the extension through the helper, saves it,
 * drops the XMI resource from the resource set, and deletes the file. Failures are rethrown as a
 * CoreException, and finally closes the archive and disposes of the edit.
 */
package com.ibm.jee.was.descriptors.conversion.internal.converters.ejb;

import com.ibm.etools.commonarchive.CommonarchiveFactory;
import com.ibm.etools.commonarchive.EJBJarFile;
import com.ibm.jee.was.descriptors.conversion.internal.converters.Converter;
import com.ibm.websphere.models.extensions.helpers.impl.PMEEJBJarExtensionHelperImpl;
import com.ibm.websphere.models.extensions.pmeext.PME51EJBJarExtension;
import com.ibm.websphere.models.extensions.pmeext.PMEEJBJarExtension;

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
import org.eclipse.jst.j2ee.ejb.componentcore.util.EJBArtifactEdit;
import org.eclipse.jst.j2ee.internal.ejb.archiveoperations.EJBComponentLoadStrategyImpl;
import org.eclipse.wst.common.componentcore.internal.impl.ModuleURIUtil;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;

/**
 * Converts the EJB pme and pme 5.1 XMI extensions to XML.
 */
public class EjbPmeExtensionsConverter extends Converter {

    public EjbPmeExtensionsConverter(IProject project, IProjectFacetVersion facetVersion) {
        super(project, facetVersion);
    }

    /**
     * XMI helper for EJB extensions
     * 
     * overrides shouldUseXMLBindingOrExtension to ensure the
     * conversion starts with XML and not XMI
     */
    private static class PmeConversionHelper extends PMEEJBJarExtensionHelperImpl {

        /**
         * The EJB archive is where the superclass reads the PME extensions from.
         */
        public PmeConversionHelper(EJBJarFile ejbjar) {
            super(ejbjar, false);
        }

        /**
         * Returning true sends the superclass lookup down its XML branch.
         */
        protected boolean shouldUseXMLBindingOrExtension(EObject deploymentDescriptor) {
            return true;
        }

        // enforce XMI->XML conversion
        protected boolean needToConvertXMI2XML(String xmiUri) {
            // True for every URI, so each loaded XMI extension is converted and the saves below
            // write XML.
            return true;
        }
    }

    /**
     * No-argument constructor
     */
    public EjbPmeExtensionsConverter() {
    }
    
    /**
     * Saves the pme and pme 5.1 XMI extensions as XML and deletes the XMI files
     */
    @Override
    public void convert() throws CoreException {
       
        // Both start as null so finally releases only what was actually obtained.
        EJBJarFile ejbJarFile = null;
        EJBArtifactEdit edit = null;
        try {
            // Obtained inside the try block, so a failure here is also wrapped in a CoreException.
            edit = EJBArtifactEdit.getEJBArtifactEditForWrite(project);
            EJBComponentLoadStrategyImpl loader = new EJBComponentLoadStrategyImpl(edit.getComponent(), true);
            // Turned off before the archive is opened from this loader.
            loader.setExportSource(false);
            String uri = ModuleURIUtil.getHandleString(edit.getComponent());

            ejbJarFile = CommonarchiveFactory.eINSTANCE.openEJBJarFile(loader, uri);
            
            PmeConversionHelper helper = new PmeConversionHelper(ejbJarFile);

            // Removes the last two segments; for example, a URI ending in
            // ejbModule/META-INF/ejb-jar.xml becomes one ending in ejbModule, the module root.
            URI basePathUri = edit.getDeploymentDescriptorResource().getURI().trimSegments(2);

            // construct URI's to the pme files

            URI xmiUri = URI.createURI("META-INF/ibm-ejb-jar-ext-pme.xmi");

            // Adds META-INF and the file name, so the example yields
            // ejbModule/META-INF/ibm-ejb-jar-ext-pme.xmi.
            xmiUri = basePathUri.appendSegments(xmiUri.segments());

            // Maps the URI to a workspace file for the existence checks and the delete.
            IFile pmeXmiFile = ProjectUtilities.getPlatformFile(xmiUri);

            URI xmi51Uri = URI.createURI("META-INF/ibm-ejb-jar-ext-pme51.xmi");

            xmi51Uri = basePathUri.appendSegments(xmi51Uri.segments());
            IFile pme51XmiFile = ProjectUtilities.getPlatformFile(xmi51Uri);

            // force the helper to save the pme xmi file (XMI->XML is mandated by helper)

            if (pmeXmiFile.exists()) {
                // Loaded through the helper, which converts the XMI content to XML, so this save
                // writes the XML file.
                PMEEJBJarExtension extension = helper.getPMEEJBJarExtension();
                extension.eResource().save(Collections.emptyMap());

                ResourceSet resSet = extension.eResource().getResourceSet();

                // Rechecked after the save, so the removal and the delete happen only while the
                // XMI file still exists.
                if (pmeXmiFile.exists()) {
                // With false the resource set does not load anything; a resource that is not
                // loaded yields null, and removing null has no effect.
                Resource res = resSet.getResource(xmiUri, false);
                // remove resource from resource set, otherwise we have problems during wtp bindings creation
                resSet.getResources().remove(res);
                // Forced delete, which succeeds even if the workspace is out of sync with the
                // disk.
                pmeXmiFile.delete(true, new NullProgressMonitor());
                }
            }

            // Handled separately from the base file, so each of the two files is converted only if
            // it exists.
            if (pme51XmiFile.exists()) {
                PME51EJBJarExtension extension = helper.getPME51EJBJarExtension();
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
            // Wraps any exception in an ERROR status with the localized failure message.
            IStatus status = new Status(IStatus.ERROR, "com.ibm.jee.was.descriptors.conversion.internal", Messages.EjbPmeExtensionsConverter_XML_FILE_SAVE_FAILED, e);
            throw new CoreException(status);
        } finally {
            // The archive is closed before the edit it was loaded from is disposed.
            if (ejbJarFile != null) {
                ejbJarFile.close();
            }
            if (edit != null) {
                edit.dispose();
            }
        }
    }

}
