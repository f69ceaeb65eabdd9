/* Stand-in for outside code (WTP Java EE model): only the members this project calls. */
package org.eclipse.jst.javaee.ejb;

import org.eclipse.jst.javaee.core.JavaEEObject;

/** Root of an EJB module's model. */
public class EJBJar extends JavaEEObject {
	private String version;
	private EnterpriseBeans enterpriseBeans;
	private InterceptorsType interceptors;

	public String getVersion() {
		return version;
	}

	public void setVersion(String value) {
		version = value;
	}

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
