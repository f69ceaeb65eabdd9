/* Stand-in for outside code (WTP Java EE tools): only the members this project calls. */
package org.eclipse.jst.j2ee.model;

import java.util.Arrays;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Platform;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;

/** Hands out the model provider of a module project. */
public final class ModelProviderManager {

	private ModelProviderManager() {
	}

	/**
	 * @return a provider reading the project's descriptors (ejb-jar.xml, web.xml,
	 *         application-client.xml) and annotated classes, or null for a closed or missing project
	 */
	public static IModelProvider getModelProvider(IProject project) {
		if (project == null || !project.isAccessible()) {
			return null;
		}
		return new JavaEEModelProvider(project);
	}

	/**
	 * @return the provider that a bundle declares for the facet version under
	 *         org.eclipse.jst.j2ee.modelProvider (provider factoryClass, facet id versions), or null
	 */
	public static IModelProvider getModelProvider(IProject project, IProjectFacetVersion version) {
		if (project == null || !project.isAccessible() || version == null) {
			return null;
		}
		for (IConfigurationElement provider : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.jst.j2ee.modelProvider")) {
			for (IConfigurationElement facet : provider.getChildren("facet")) {
				String versions = facet.getAttribute("versions");
				if (version.getProjectFacet().getId().equals(facet.getAttribute("id"))
						&& (versions == null || Arrays.asList(versions.split("\\s*,\\s*")).contains(version.getVersionString()))) {
					try {
						return ((IModelProviderFactory) provider.createExecutableExtension("factoryClass")).getModelProvider(project);
					} catch (CoreException e) {
						ILog.get().log(e.getStatus());
					}
				}
			}
		}
		return null;
	}
}
