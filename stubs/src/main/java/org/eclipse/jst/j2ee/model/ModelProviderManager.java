/* Stand-in for outside code (WTP Java EE tools): only the members this project calls. */
package org.eclipse.jst.j2ee.model;

import org.eclipse.core.resources.IProject;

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
}
