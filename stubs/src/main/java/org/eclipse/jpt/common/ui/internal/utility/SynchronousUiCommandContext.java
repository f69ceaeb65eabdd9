/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.common.ui.internal.utility;

import org.eclipse.jpt.common.utility.command.Command;
import org.eclipse.jpt.common.utility.command.ExtendedCommandContext;
import org.eclipse.swt.widgets.Display;

/** Runs each command on the UI thread and waits for it. */
public class SynchronousUiCommandContext implements ExtendedCommandContext {
	private static final SynchronousUiCommandContext INSTANCE = new SynchronousUiCommandContext();

	public static SynchronousUiCommandContext instance() {
		return INSTANCE;
	}

	public void execute(Command command) {
		Display display = Display.getDefault();
		if (display.getThread() == Thread.currentThread()) {
			command.execute();
		} else {
			display.syncExec(command::execute);
		}
	}
}
