/*
 * Converts a web module's WebSphere binding descriptor through the shared Converter base class.
 * convert opens the project's web artifact for writing and passes it, with a nested helper, to the
 * inherited convert overload. The helper adapts the web bindings helper to IConversionHelper by
 * reporting the default XMI and XML URIs and fetching the binding for a deployment descriptor.
 * modifyNamespace moves a binding XML resource to the ibm-web-bnd 1.1 namespace and version, but
 * only for projects targeted to WAS 8 or above.
 */
package com.ibm.jee.was.descriptors.conversion.internal.converters.web;

import com.ibm.ejs.models.base.bindings.webappbnd.WebAppBindingsHelper;
import com.ibm.ejs.models.base.bindings.webappbnd.serialization.WebappbndXMLResourceImpl;
import com.ibm.jee.was.descriptors.conversion.internal.converters.Converter;
import com.ibm.jee.was.descriptors.conversion.internal.converters.ConverterUtils;
import com.ibm.jee.was.descriptors.conversion.internal.converters.IConversionHelper;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.jst.j2ee.web.componentcore.util.WebArtifactEdit;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;

public class WebBindingsConverter extends Converter {

    private static class ConversionHelper extends WebAppBindingsHelper implements IConversionHelper {

        public ConversionHelper() {
            super();
        }

        /**
         * Answers true for every descriptor, so any caller of this check is told to use the XML
         * binding form.
         */
        protected boolean shouldUseXMLBindingOrExtension(EObject deploymentDescriptor) {
            return true;
        }

        public EObject getWebSphereDescriptor(EObject deploymentDescriptor) {
            return super.getBinding(deploymentDescriptor);
        }

        public String getXmiUri() {
            return getDefaultBindingsUri();
        }

        public String getXmlUri() {
            return getDefaultBindingsXMLUri();
        }

    }

    public WebBindingsConverter(IProject project, IProjectFacetVersion version) {
        super(project, version);
    }

    public WebBindingsConverter() {
        super();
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
        // resource unchanged.
        if (ConverterUtils.isTargettedToWAS8OrAbove(project))
            if (resource instanceof WebappbndXMLResourceImpl) {
                WebappbndXMLResourceImpl webappbndXML = ((WebappbndXMLResourceImpl)resource);
                webappbndXML.setDefaultNamespaceURI("http://websphere.ibm.com/xml/ns/javaee/ibm-web-bnd_1_1.xsd");
                webappbndXML.setVersion("1.1");
            }
    }
}
