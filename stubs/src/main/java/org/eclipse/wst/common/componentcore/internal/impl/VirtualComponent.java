/* Stand-in for outside code (WTP component core): a module read from the project's
 * .settings/org.eclipse.wst.common.component (wb-resource and dependent-module entries), or from its facets when the
 * project has no such file. */
package org.eclipse.wst.common.componentcore.internal.impl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;
import org.eclipse.wst.common.componentcore.resources.IVirtualFolder;
import org.eclipse.wst.common.componentcore.resources.IVirtualReference;
import org.eclipse.wst.common.project.facet.core.FacetedProjectFramework;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class VirtualComponent implements IVirtualComponent {
	public static final String FILE = ".settings/org.eclipse.wst.common.component";
	/** The usual content folder of each module facet. */
	public static final String[][] CONTENT_ROOTS = { { "jst.ejb", "ejbModule" }, { "jst.web", "WebContent" }, { "jst.appclient", "appClientModule" } };

	private final IProject project;
	private final String name;
	private final boolean binary;

	public VirtualComponent(IProject project, String name, boolean binary) {
		this.project = project;
		this.name = name;
		this.binary = binary;
	}

	public String getName() {
		return name;
	}

	public IProject getProject() {
		return project;
	}

	public boolean isBinary() {
		return binary;
	}

	private Element readModule() {
		File f = project.getFile(FILE).getLocation().toFile();
		if (!f.isFile())
			return null;
		try {
			NodeList l = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f).getElementsByTagName("wb-module");
			return l.getLength() == 0 ? null : (Element) l.item(0);
		} catch (Exception e) {
			return null;
		}
	}

	public IVirtualFolder getRootFolder() {
		if (binary)
			return null;
		IContainer root = null;
		Element module = readModule();
		if (module != null) {
			NodeList l = module.getElementsByTagName("wb-resource");
			for (int i = 0; i < l.getLength(); i++) {
				Element r = (Element) l.item(i);
				// When several wb-resource entries map to the root, this stub keeps one folder
				// only (the last one tagged defaultRootSource, else the first), whereas a WTP
				// virtual folder spans all of the folders mapped to it.
				if ("/".equals(r.getAttribute("deploy-path")) && (root == null || "defaultRootSource".equals(r.getAttribute("tag")))) {
					String source = r.getAttribute("source-path");
					root = source.isEmpty() || source.equals("/") ? project : project.getFolder(source);
				}
			}
		}
		if (root == null)
			root = defaultRoot();
		return new VirtualResource.Folder(this, root, Path.ROOT);
	}

	/** The content root the module's facet gives it, else its first source folder, else the project. */
	private IContainer defaultRoot() {
		for (String[] r : CONTENT_ROOTS)
			try {
				if (FacetedProjectFramework.hasProjectFacet(project, r[0]))
					return project.getFolder(r[1]);
			} catch (org.eclipse.core.runtime.CoreException e) {
				break;
			}
		IJavaProject jp = JavaCore.create(project);
		if (jp.exists())
			try {
				for (IClasspathEntry e : jp.getRawClasspath())
					if (e.getEntryKind() == IClasspathEntry.CPE_SOURCE && e.getPath().segmentCount() > 1)
						return project.getFolder(e.getPath().removeFirstSegments(1));
			} catch (JavaModelException e) {
				// no classpath: the project is the root
			}
		return project;
	}

	public IVirtualReference[] getReferences() {
		List<IVirtualReference> result = new ArrayList<>();
		Element module = binary ? null : readModule();
		if (module != null) {
			NodeList l = module.getElementsByTagName("dependent-module");
			for (int i = 0; i < l.getLength(); i++) {
				Element d = (Element) l.item(i);
				String handle = d.getAttribute("handle");
				IVirtualComponent target;
				String prefix = "module:/resource/";
				if (handle.startsWith(prefix)) {
					IPath p = new Path(handle.substring(prefix.length()));
					target = new VirtualComponent(ResourcesPlugin.getWorkspace().getRoot().getProject(p.segment(0)), p.lastSegment(), false);
				} else {
					target = new VirtualComponent(project, new Path(handle).lastSegment(), true);
				}
				result.add(new IVirtualReference() {
					public IVirtualComponent getReferencedComponent() {
						return target;
					}
				});
			}
		}
		return result.toArray(new IVirtualReference[0]);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof VirtualComponent && ((VirtualComponent) o).project.equals(project) && ((VirtualComponent) o).name.equals(name);
	}

	@Override
	public int hashCode() {
		return project.hashCode() ^ name.hashCode();
	}
}
