/*
 * Saves the PME extension objects of a web module through a helper whose hooks always request XML
 * and XMI-to-XML conversion, then deletes each matching XMI file. convert opens the project's web
 * component for writing, opens it as a WAR archive through a load strategy, and builds the helper
 * on that archive. The plain and the 51 XMI files under WEB-INF are each handled on their own, and
 * only if they exist. Any failure is rethrown as a CoreException, and the archive and edit are
 * released either way.
 */
package com.ibm.jee.was.descriptors.conversion.internal.converters.web;

import com.ibm.etools.commonarchive.CommonarchiveFactory;
import com.ibm.etools.commonarchive.WARFile;
import com.ibm.jee.was.descriptors.conversion.internal.converters.Converter;
import com.ibm.websphere.models.extensions.helpers.impl.PMEWebAppExtensionHelperImpl;
import com.ibm.websphere.models.extensions.pmeext.PME51WebAppExtension;
import com.ibm.websphere.models.extensions.pmeext.PMEWebAppExtension;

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
import org.eclipse.jst.j2ee.internal.web.archive.operations.WebComponentLoadStrategyImpl;
import org.eclipse.jst.j2ee.web.componentcore.util.WebArtifactEdit;
import org.eclipse.wst.common.componentcore.internal.impl.ModuleURIUtil;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;

public class WebPmeExtensionsConverter extends Converter {

    /**
     * Both overridden hooks answer true for every descriptor and every XMI URI alike.
     */
    private static class PmeConversionHelper extends PMEWebAppExtensionHelperImpl {

        public PmeConversionHelper(WARFile war) {
            super(war, false);
        }

        protected boolean shouldUseXMLBindingOrExtension(EObject deploymentDescriptor) {
            return true;
        }

        protected boolean needToConvertXMI2XML(String xmiUri) {
            return true;
        }
    }

    public WebPmeExtensionsConverter(IProject project, IProjectFacetVersion version) {
        super(project, version);
    }

    public WebPmeExtensionsConverter() {
        super();
    }

    @Override
    public void convert() throws CoreException {
        // Declared outside the try and starting as null, so the finally block closes the archive
        // only if openWARFile succeeded.
        WARFile warFile = null;
        WebArtifactEdit edit = WebArtifactEdit.getWebArtifactEditForWrite(project);
        try {
            // Get the .war
            WebComponentLoadStrategyImpl loader = new WebComponentLoadStrategyImpl(edit.getComponent(), true);
            loader.setExportSource(false);
            String uri = ModuleURIUtil.getHandleString(edit.getComponent());
            warFile = CommonarchiveFactory.eINSTANCE.openWARFile(loader, uri);
            PmeConversionHelper helper = new PmeConversionHelper(warFile);

            // Now try to find the xmi files
            URI basePathUri = edit.getDeploymentDescriptorResource().getURI().trimSegments(2);
            // The descriptor URI minus its last two segments is the module root: if it were
            // <root>/WEB-INF/web.xml it trims to <root>, and appending the segments WEB-INF and
            // ibm-web-ext-pme.xmi gives <root>/WEB-INF/ibm-web-ext-pme.xmi.
            URI xmiUri = URI.createURI("WEB-INF/ibm-web-ext-pme.xmi");
            xmiUri = basePathUri.appendSegments(xmiUri.segments());
            // A workspace file handle can name a file that is absent, which is why exists is
            // checked before each file is touched.
            IFile pmeXmiFile = ProjectUtilities.getPlatformFile(xmiUri);
            URI xmi51Uri = URI.createURI("WEB-INF/ibm-web-ext-pme51.xmi");
            xmi51Uri = basePathUri.appendSegments(xmi51Uri.segments());
            IFile pme51XmiFile = ProjectUtilities.getPlatformFile(xmi51Uri);

            // A missing file means nothing is converted or deleted, so a module with neither XMI
            // file passes through unchanged.
            if (pmeXmiFile.exists()) {
                // We're good to convert
                PMEWebAppExtension extension = helper.getPMEWebAppExtension();
                // And persist them now
                extension.eResource().save(Collections.emptyMap());
                ResourceSet resSet = extension.eResource().getResourceSet();

                // Now remove the XMI resource
                if (pmeXmiFile.exists()) {
                    // The false flag means no loading: only an XMI resource already in the set is
                    // removed from it before the file itself is deleted.
                    Resource res = resSet.getResource(xmiUri, false);
                    resSet.getResources().remove(res);
                    // Force is true, so the file is deleted even if the workspace is out of sync
                    // with the file system.
                    pmeXmiFile.delete(true, new NullProgressMonitor());
                }

            }
            // Runs independently of the first block, so either, both or neither XMI file may be
            // converted in one call, using the same helper and archive.
            if (pme51XmiFile.exists()) {
                // We're good to convert
                PME51WebAppExtension extension = helper.getPME51WebAppExtension();
                // And persist them now
                extension.eResource().save(Collections.emptyMap());
                ResourceSet resSet = extension.eResource().getResourceSet();

                // Now remove the XMI resource
                if (pme51XmiFile.exists()) {
                    Resource res = resSet.getResource(xmi51Uri, false);
                    resSet.getResources().remove(res);
                    pme51XmiFile.delete(true, new NullProgressMonitor());
                }

            }

        } catch (Exception e) {
            // Every exception, including a CoreException from a save or delete, is wrapped in one
            // ERROR status carrying the save-failed message and the original cause.
            IStatus status = new Status(IStatus.ERROR, "com.ibm.jee.was.descriptors.conversion.internal", Messages.WebPmeExtensionsConverter_XML_FILE_SAVE_FAILED, e);
            throw new CoreException(status);
        } finally {
            // Runs on success and failure alike; the archive is closed before the edit is
            // disposed.
            if (warFile != null)
                warFile.close();
            if (edit != null)
                edit.dispose();
        }
    }
}
