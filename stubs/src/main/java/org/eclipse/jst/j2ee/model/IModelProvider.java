/* Stand-in for outside code (WTP / Java EE tools): only the members this project calls. */
package org.eclipse.jst.j2ee.model;

import org.eclipse.core.runtime.IPath;

/** Gives the model of a module, or of one of its files, by its module-relative path. */
public interface IModelProvider {

	/**
	 * @param modelPath the descriptor's path in the module (e.g. META-INF/ejb-jar.xml) or one of
	 *            the merged-model paths of IJEE5ModelProvider
	 * @return the model's root object, or null when the provider has no model for that path
	 */
	Object getModelObject(IPath modelPath);
}
