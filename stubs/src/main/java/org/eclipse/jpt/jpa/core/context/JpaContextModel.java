/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.core.context;

import org.eclipse.core.runtime.IProgressMonitor;

public interface JpaContextModel {
	/** Re-reads the model from the project's files. */
	void synchronizeWithResourceModel(IProgressMonitor monitor);
}
