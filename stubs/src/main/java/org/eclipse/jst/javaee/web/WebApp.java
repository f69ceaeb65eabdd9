/* Stand-in for outside code (WTP Java EE model): only the members this project calls. */
package org.eclipse.jst.javaee.web;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jst.javaee.core.JndiEnvironmentRefsGroup;

/** Root of a web module's model. */
public class WebApp extends JndiEnvironmentRefsGroup {
	private final List<Servlet> servlets = new ArrayList<Servlet>();


	public List<Servlet> getServlets() {
		return servlets;
	}
}
