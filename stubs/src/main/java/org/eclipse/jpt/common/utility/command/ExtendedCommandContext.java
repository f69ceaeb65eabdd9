/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.common.utility.command;

/** Runs commands. */
public interface ExtendedCommandContext {
	void execute(Command command) throws InterruptedException;
}
