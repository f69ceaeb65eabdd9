/* Stand-in for outside code (WTP Java EE model): only the members this project calls. */
package org.eclipse.jst.javaee.core;

public class ResourceEnvRef extends JavaEEObject {
	private String resourceEnvRefName;

	public String getResourceEnvRefName() {
		return resourceEnvRefName;
	}

	public void setResourceEnvRefName(String value) {
		resourceEnvRefName = value;
	}
}
