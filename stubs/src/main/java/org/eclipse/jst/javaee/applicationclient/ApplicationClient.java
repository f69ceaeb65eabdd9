/* Stand-in for outside code (WTP Java EE model): only the members this project calls. */
package org.eclipse.jst.javaee.applicationclient;

import org.eclipse.jst.javaee.core.JndiEnvironmentRefsGroup;

/** Root of an application client module's model. */
public class ApplicationClient extends JndiEnvironmentRefsGroup {

}
