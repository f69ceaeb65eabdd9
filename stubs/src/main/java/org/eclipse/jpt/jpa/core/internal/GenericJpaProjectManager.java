/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.core.internal;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.jpt.common.utility.command.Command;
import org.eclipse.jpt.common.utility.command.ExtendedCommandContext;
import org.eclipse.jpt.jpa.core.JpaProjectManager;

/** The workspace's JPA project manager (the workspace adapts to it); the model is read from the files, so commands run directly in their context. */
public class GenericJpaProjectManager implements JpaProjectManager, IAdapterFactory {
	private static final GenericJpaProjectManager INSTANCE = new GenericJpaProjectManager();

	public void execute(Command command, ExtendedCommandContext context) throws InterruptedException {
		context.execute(command);
	}

	public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {
		return adaptableObject instanceof IWorkspace && adapterType == JpaProjectManager.class ? adapterType.cast(INSTANCE) : null;
	}

	public Class<?>[] getAdapterList() {
		return new Class<?>[] { JpaProjectManager.class };
	}
}
