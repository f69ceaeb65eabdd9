/* Stand-in for outside code (WTP / Java EE tools): only the members this project calls. */
package org.eclipse.jst.j2ee.model;

import org.eclipse.core.resources.IProject;

/** Makes the model provider of a project; declared under org.eclipse.jst.j2ee.modelProvider for facet versions. */
public interface IModelProviderFactory {

	IModelProvider getModelProvider(IProject project);
}
