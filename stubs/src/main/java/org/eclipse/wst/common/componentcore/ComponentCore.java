/* Stand-in for outside code (WTP component core): a project as a module. A project is a module when it has a
 * component file (.settings/org.eclipse.wst.common.component) or is a faceted project. */
package org.eclipse.wst.common.componentcore;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IProject;
import org.eclipse.wst.common.componentcore.internal.impl.VirtualComponent;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;
import org.eclipse.wst.common.project.facet.core.internal.FacetedProject;
import org.w3c.dom.NodeList;

public final class ComponentCore {
	private ComponentCore() {
	}

	/** The project's module, or null when the project is no module. */
	public static IVirtualComponent createComponent(IProject project) {
		if (project == null || !project.isAccessible())
			return null;
		File file = project.getFile(VirtualComponent.FILE).getLocation().toFile();
		if (!file.isFile() && !project.getFile(FacetedProject.FILE).getLocation().toFile().isFile())
			return null;
		String name = project.getName();
		if (file.isFile())
			try {
				NodeList l = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getElementsByTagName("wb-module");
				if (l.getLength() > 0 && !((org.w3c.dom.Element) l.item(0)).getAttribute("deploy-name").isEmpty())
					name = ((org.w3c.dom.Element) l.item(0)).getAttribute("deploy-name");
			} catch (Exception e) {
				// an unreadable component file: the module keeps the project's name
			}
		return new VirtualComponent(project, name, false);
	}
}
