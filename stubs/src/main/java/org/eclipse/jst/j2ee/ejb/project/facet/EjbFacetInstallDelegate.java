/*
 * Stand-in for outside code (WTP EJB module facet): installing jst.ejb gives the module nature, makes the content folder the
 * install model names (CONFIG_FOLDER, else ejbModule) with META-INF/MANIFEST.MF, puts the folder on
 * the Java build path and records it as the module root in the component file.
 */
package org.eclipse.jst.j2ee.ejb.project.facet;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jst.j2ee.project.facet.IJ2EEFacetInstallDataModelProperties;
import org.eclipse.wst.common.componentcore.ModuleCoreNature;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.project.facet.core.IDelegate;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;

public class EjbFacetInstallDelegate implements IDelegate {

	public void execute(IProject project, IProjectFacetVersion version, Object config, IProgressMonitor monitor) throws CoreException {
		ModuleCoreNature.addModuleCoreNatureIfNecessary(project, monitor);
		String name = config instanceof IDataModel ? ((IDataModel) config).getStringProperty(IJ2EEFacetInstallDataModelProperties.CONFIG_FOLDER) : "";
		IFolder folder = project.getFolder(name.isEmpty() ? "ejbModule" : name);
		if (!folder.exists())
			folder.create(true, true, monitor);
		IFolder metaInf = folder.getFolder("META-INF");
		if (!metaInf.exists())
			metaInf.create(true, true, monitor);
		IFile manifest = metaInf.getFile("MANIFEST.MF");
		if (!manifest.exists())
			manifest.create(new ByteArrayInputStream("Manifest-Version: 1.0\nClass-Path: \n\n".getBytes(StandardCharsets.UTF_8)), true, monitor);
		IJavaProject javaProject = JavaCore.create(project);
		if (javaProject.exists() && javaProject.findPackageFragmentRoot(folder.getFullPath()) == null) {
			IClasspathEntry[] old = javaProject.getRawClasspath();
			IClasspathEntry[] entries = new IClasspathEntry[old.length + 1];
			entries[0] = JavaCore.newSourceEntry(folder.getFullPath());
			System.arraycopy(old, 0, entries, 1, old.length);
			javaProject.setRawClasspath(entries, monitor);
		}
		// Writes the component file as text, and only when it is absent; WTP's delegate creates
		// the component through its component API instead.
		IFile component = project.getFile(".settings/org.eclipse.wst.common.component");
		if (!component.exists()) {
			if (!component.getParent().exists())
				((IFolder) component.getParent()).create(true, true, monitor);
			String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<project-modules id=\"moduleCoreId\" project-version=\"1.5.0\">\n"
					+ "  <wb-module deploy-name=\"" + project.getName() + "\">\n    <wb-resource deploy-path=\"/\" source-path=\"/"
					+ folder.getProjectRelativePath() + "\"/>\n  </wb-module>\n</project-modules>\n";
			component.create(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), true, monitor);
		}
	}
}
