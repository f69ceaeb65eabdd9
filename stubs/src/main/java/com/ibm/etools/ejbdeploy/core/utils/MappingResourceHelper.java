/* Stand-in for outside code (EJB deployment tools): where the EJB-to-database mapping of an EJB module lives.
 * EJB 2.0 and later modules (J2EE 1.3+) keep one folder per backend under META-INF/backends/<backend>, each with its
 * Map.mapxmi; EJB 1.1 modules keep their schema in META-INF/Schema and the map in META-INF/map.mapxmi. */
package com.ibm.etools.ejbdeploy.core.utils;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.GenericXMLResourceFactoryImpl;
import org.eclipse.jst.j2ee.ejb.componentcore.util.EJBArtifactEdit;

public final class MappingResourceHelper {

	private MappingResourceHelper() {
	}

	private static IFolder metaInf(EJBArtifactEdit edit) {
		return edit.getComponent().getRootFolder().getUnderlyingFolder().getFolder(new Path("META-INF")); //$NON-NLS-1$
	}

	/** META-INF/backends, or META-INF/Schema for a J2EE 1.2 module; it may not exist. */
	public static IFolder getBackendFolder(EJBArtifactEdit edit) {
		return metaInf(edit).getFolder(edit.getJ2EEVersion() >= 13 ? "backends" : "Schema"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** The unloaded map resource of the backend (or of the module when backendFolderName is null); null when the file is missing. */
	public static Resource getMapXmiResource(EJBArtifactEdit edit, String backendFolderName) {
		IFile file = backendFolderName == null ? metaInf(edit).getFile("map.mapxmi") //$NON-NLS-1$
				: getBackendFolder(edit).getFolder(backendFolderName).getFile("Map.mapxmi"); //$NON-NLS-1$
		if (!file.exists()) {
			return null;
		}
		Resource resource = new GenericXMLResourceFactoryImpl()
				.createResource(URI.createPlatformResourceURI(file.getFullPath().toString(), true));
		new ResourceSetImpl().getResources().add(resource);
		return resource;
	}
}
