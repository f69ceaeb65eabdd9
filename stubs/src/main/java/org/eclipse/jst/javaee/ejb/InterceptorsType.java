/* Stand-in for outside code (WTP Java EE model): only the members this project calls. */
package org.eclipse.jst.javaee.ejb;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jst.javaee.core.JavaEEObject;

public class InterceptorsType extends JavaEEObject {
	private final List<InterceptorType> interceptors = new ArrayList<InterceptorType>();

	public List<InterceptorType> getInterceptors() {
		return interceptors;
	}
}
