/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.common.utility.command;

/** A unit of work. */
public interface Command {
	void execute();
}
