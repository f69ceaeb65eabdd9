/* Stand-in for outside code (WTP Java EE model): only the members this project calls. */
package org.eclipse.jst.javaee.web;

import org.eclipse.jst.javaee.core.JavaEEObject;

public class Servlet extends JavaEEObject {
	private String servletName;

	public String getServletName() {
		return servletName;
	}

	public void setServletName(String value) {
		servletName = value;
	}
}
