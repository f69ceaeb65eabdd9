/* Stand-in for outside code (WTP Java EE model): only the members this project calls. */
package org.eclipse.jst.javaee.ejb;

import org.eclipse.jst.javaee.core.JndiEnvironmentRefsGroup;

public class InterceptorType extends JndiEnvironmentRefsGroup {
	private String interceptorClass;

	public String getInterceptorClass() {
		return interceptorClass;
	}

	public void setInterceptorClass(String value) {
		interceptorClass = value;
	}
}
