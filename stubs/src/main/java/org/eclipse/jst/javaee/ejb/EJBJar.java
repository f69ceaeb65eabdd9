/* Stand-in for outside code (WTP Java EE model): only the members this project calls. */
package org.eclipse.jst.javaee.ejb;

import org.eclipse.jst.javaee.core.JavaEEObject;

/** Root of an EJB module's model. */
public class EJBJar extends JavaEEObject {
	private EnterpriseBeans enterpriseBeans;
	private InterceptorsType interceptors;


	public EnterpriseBeans getEnterpriseBeans() {
		return enterpriseBeans;
	}

	public void setEnterpriseBeans(EnterpriseBeans value) {
		enterpriseBeans = value;
	}

	public InterceptorsType getInterceptors() {
		return interceptors;
	}

	public void setInterceptors(InterceptorsType value) {
		interceptors = value;
	}
}
