/*
 * Converts a web module's WebSphere extension descriptor through the shared Converter base class.
 * convert opens the project's web artifact for writing and passes it, with a nested helper, to the
 * inherited convert overload. The helper adapts the web extensions helper to IConversionHelper by
 * reporting the default XMI and XML URIs and fetching the extension for a deployment descriptor.
 * modifyNamespace moves an extension XML resource to the ibm-web-ext 1.1 namespace and version,
 * but only for projects targeted to WAS 8 or above.
 */
package com.ibm.jee.was.descriptors.conversion.internal.converters.web;

import com.ibm.ejs.models.base.extensions.webappext.WebAppExtensionsHelper;
import com.ibm.ejs.models.base.extensions.webappext.serialization.WebappextXMLResourceImpl;
import com.ibm.jee.was.descriptors.conversion.internal.converters.Converter;
import com.ibm.jee.was.descriptors.conversion.internal.converters.ConverterUtils;
import com.ibm.jee.was.descriptors.conversion.internal.converters.IConversionHelper;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.jst.j2ee.web.componentcore.util.WebArtifactEdit;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;

public class WebExtensionsConverter extends Converter {

    private static class ConversionHelper extends WebAppExtensionsHelper implements IConversionHelper {
        public ConversionHelper() {
            super();
        }

        /**
         * Answers true for every descriptor, so any caller of this check is told to use the XML
         * extension form.
         */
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

    public WebExtensionsConverter(IProject project, IProjectFacetVersion version) {
        super(project, version);
    }

    @Override
    public void convert() throws CoreException {
        WebArtifactEdit edit = WebArtifactEdit.getWebArtifactEditForWrite(project);
        ConversionHelper helper = new ConversionHelper();
        convert(edit, helper);

    }

    @Override
    protected void modifyNamespace(Resource resource) {
        // Both tests must pass; a project below WAS 8, or a resource of any other type, leaves the
        // resource as it is.
        if (ConverterUtils.isTargettedToWAS8OrAbove(project))
            if (resource instanceof WebappextXMLResourceImpl) {
                WebappextXMLResourceImpl webextbndXML = ((WebappextXMLResourceImpl)resource);
                webextbndXML.setDefaultNamespaceURI("http://websphere.ibm.com/xml/ns/javaee/ibm-web-ext_1_1.xsd");
                webextbndXML.setVersion("1.1");
            }
    }
}
