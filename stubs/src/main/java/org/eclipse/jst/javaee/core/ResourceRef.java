/* Stand-in for outside code (WTP Java EE model): only the members this project calls. */
package org.eclipse.jst.javaee.core;

public class ResourceRef extends JavaEEObject {
	private String resRefName;

	public String getResRefName() {
		return resRefName;
	}

	public void setResRefName(String value) {
		resRefName = value;
	}
}
