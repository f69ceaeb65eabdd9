/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.core;

import org.eclipse.jpt.common.utility.command.Command;
import org.eclipse.jpt.common.utility.command.ExtendedCommandContext;

/** The workspace's JPA projects (the workspace adapts to it). */
public interface JpaProjectManager {
	/** Runs the command in the context; the model is read from the files, so nothing else is locked. */
	void execute(Command command, ExtendedCommandContext context) throws InterruptedException;
}
