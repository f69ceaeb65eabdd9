/*
 * Converts the application's PME extensions descriptor with its own steps instead of convert(edit,
 * helper), since its helper is built from an opened EAR archive. It opens the EAR from the
 * component. Only when the PME XMI file exists does it load the extension, save it, drop the XMI
 * resource from the resource set and delete the file. The archive and the edit are released in
 * every case.
 */
package com.ibm.jee.was.descriptors.conversion.internal.converters.app;

import com.ibm.etools.commonarchive.CommonarchiveFactory;
import com.ibm.etools.commonarchive.EARFile;
import com.ibm.jee.was.descriptors.conversion.internal.converters.Converter;
import com.ibm.websphere.models.extensions.helpers.impl.PMEApplicationExtensionHelperImpl;
import com.ibm.websphere.models.extensions.pmeext.PMEApplicationExtension;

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
import org.eclipse.jst.j2ee.componentcore.util.EARArtifactEdit;
import org.eclipse.jst.j2ee.internal.archive.operations.EARComponentLoadStrategyImpl;
import org.eclipse.wst.common.componentcore.internal.impl.ModuleURIUtil;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;

public class ApplicationPmeExtensionsConverter extends Converter {

	public ApplicationPmeExtensionsConverter(IProject project, IProjectFacetVersion version) {
		super(project, version);
	}

	/**
	 * Subclass of the PME helper whose overrides answer true for every descriptor and XMI URI.
	 */
	private static class PmeConversionHelper extends PMEApplicationExtensionHelperImpl {

		public PmeConversionHelper(EARFile ear) {
			super(ear, false);
		}

		protected boolean shouldUseXMLBindingOrExtension(EObject deploymentDescriptor) {
			return true;
		}

		protected boolean needToConvertXMI2XML(String xmiUri) {
			return true;
		}

	}

	@Override
	public void convert() throws CoreException {
		EARFile ear = null;
		EARArtifactEdit edit = EARArtifactEdit.getEARArtifactEditForWrite(project);
		try {
			// Load strategy over the EAR component, with export of source turned off.
			EARComponentLoadStrategyImpl loader = new EARComponentLoadStrategyImpl(edit.getComponent(), true);
			loader.setExportSource(false);
			String uri = ModuleURIUtil.getHandleString(edit.getComponent());
			ear = CommonarchiveFactory.eINSTANCE.openEARFile(loader, uri);

			// Drop the last two segments of the descriptor URI to reach the base folder, e.g.
			// p/q/r/s becomes p/q, then append the PME XMI path.
			URI basePathUri = edit.getDeploymentDescriptorResource().getURI().trimSegments(2);
			URI xmiUri = URI.createURI("META-INF/ibm-application-ext-pme.xmi");
			xmiUri = basePathUri.appendSegments(xmiUri.segments());
			IFile pmeXmiFile = ProjectUtilities.getPlatformFile(xmiUri);

			// Without an XMI file nothing is loaded, saved or deleted.
			if (pmeXmiFile.exists()) {
				PmeConversionHelper helper = new PmeConversionHelper(ear);
				PMEApplicationExtension extension = helper.getPMEApplicationExtension();
				ResourceSet resSet = extension.eResource().getResourceSet();
				extension.eResource().save(Collections.emptyMap());

				// Remove the XMI resource loaded by the PME extension helper
				// from the resource set.
				Resource res = resSet.getResource(xmiUri, false);
				resSet.getResources().remove(res);

				// Deleting comes last, so a failed save keeps the XMI file.
				pmeXmiFile.delete(true, new NullProgressMonitor());
			}
		} catch (Exception e) {
			// Every failure, including a CoreException, is wrapped in one error status carrying
			// the save-failed message.
			IStatus status = new Status(IStatus.ERROR, "com.ibm.jee.was.descriptors.conversion.internal",
					Messages.ApplicationPmeExtensionsConverter_XML_FILE_SAVE_FAILED, e);
			throw new CoreException(status);
		} finally {
			if (ear != null) {
				ear.close();
			}
			// The edit is disposed after the archive is closed, on every path.
			edit.dispose();
		}
	}

}
