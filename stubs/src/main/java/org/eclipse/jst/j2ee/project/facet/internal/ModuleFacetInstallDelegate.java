/* Stand-in for outside code (WTP J2EE): installing a Java EE module facet makes the project a module: it gets the
 * module nature, and its component file (.settings/org.eclipse.wst.common.component) names the content folder (the
 * install model's CONFIG_FOLDER, else the facet's usual folder), which is created. A project that has a component file
 * keeps it; a utility module (no content folder of its own) has none. */
package org.eclipse.jst.j2ee.project.facet.internal;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jst.j2ee.project.facet.IJ2EEFacetInstallDataModelProperties;
import org.eclipse.wst.common.componentcore.ModuleCoreNature;
import org.eclipse.wst.common.componentcore.internal.impl.VirtualComponent;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.project.facet.core.IDelegate;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;

public final class ModuleFacetInstallDelegate implements IDelegate {
	public void execute(IProject project, IProjectFacetVersion version, Object config, IProgressMonitor monitor) throws CoreException {
		ModuleCoreNature.addModuleCoreNatureIfNecessary(project, monitor);
		IFile file = project.getFile(VirtualComponent.FILE);
		if (file.getLocation().toFile().isFile())
			return;
		String folder = null;
		if (config instanceof IDataModel && ((IDataModel) config).isProperty(IJ2EEFacetInstallDataModelProperties.CONFIG_FOLDER))
			folder = ((IDataModel) config).getStringProperty(IJ2EEFacetInstallDataModelProperties.CONFIG_FOLDER);
		if (folder == null || folder.isEmpty())
			for (String[] root : VirtualComponent.CONTENT_ROOTS)
				if (root[0].equals(version.getProjectFacet().getId()))
					folder = root[1];
		if (folder == null || folder.isEmpty())
			return;
		IFolder content = project.getFolder(folder);
		create(content, monitor);
		String text = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<project-modules id=\"moduleCoreId\" project-version=\"1.5.0\">\n"
				+ "  <wb-module deploy-name=\"" + project.getName() + "\">\n"
				+ "    <wb-resource deploy-path=\"/\" source-path=\"/" + content.getProjectRelativePath() + "\" tag=\"defaultRootSource\"/>\n"
				+ "  </wb-module>\n</project-modules>\n";
		create(file.getParent(), monitor);
		file.create(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), true, monitor);
	}

	private static void create(IContainer c, IProgressMonitor monitor) throws CoreException {
		if (!c.exists() && c instanceof IFolder) {
			create(c.getParent(), monitor);
			((IFolder) c).create(true, true, monitor);
		}
	}
}
