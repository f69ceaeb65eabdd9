/* Stand-in for outside code (WTP Java EE tools): only the members this project calls. */
package org.eclipse.jst.j2ee.model;

import org.eclipse.core.resources.IProject;

/**
 * Creates the model provider of a project for a facet; registered with the extension point
 * org.eclipse.jst.j2ee.modelProvider: {@code <provider facet="id" versions="1.0,2.0" factoryClass="..."/>}
 * (no versions: every version).
 */
public interface IModelProviderFactory {

	IModelProvider create(IProject project);
}
