/* Stand-in for outside code (WTP Java EE model): only the members this project calls. */
package org.eclipse.jst.javaee.core;

public class EjbLocalRef extends JavaEEObject {
	private String ejbRefName;

	public String getEjbRefName() {
		return ejbRefName;
	}

	public void setEjbRefName(String value) {
		ejbRefName = value;
	}
}
