/* Stand-in for outside code (WTP Java EE tools): only the members this project calls. */
package org.eclipse.jst.j2ee.model;

import java.util.Arrays;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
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
	 * @return the provider that a factory registered for the facet version creates, else the
	 *         project's Java EE model provider
	 */
	public static IModelProvider getModelProvider(IProject project, IProjectFacetVersion facetVersion) {
		if (project == null || !project.isAccessible()) {
			return null;
		}
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.jst.j2ee.modelProvider")) { //$NON-NLS-1$
			String versions = e.getAttribute("versions"); //$NON-NLS-1$
			if (facetVersion.getProjectFacet().getId().equals(e.getAttribute("facet")) //$NON-NLS-1$
					&& (versions == null || Arrays.asList(versions.split("\\s*,\\s*")).contains(facetVersion.getVersionString()))) { //$NON-NLS-1$
				try {
					return ((IModelProviderFactory) e.createExecutableExtension("factoryClass")).create(project); //$NON-NLS-1$
				} catch (CoreException ex) {
					Platform.getLog(ModelProviderManager.class).log(ex.getStatus());
				}
			}
		}
		return getModelProvider(project);
	}
}
