/* Stand-in for outside code (WTP Java EE model): only the members this project calls. */
package org.eclipse.jst.javaee.ejb;

import org.eclipse.jst.javaee.core.JndiEnvironmentRefsGroup;

public class EntityBean extends JndiEnvironmentRefsGroup {
	private String ejbName;

	public String getEjbName() {
		return ejbName;
	}

	public void setEjbName(String value) {
		ejbName = value;
	}
}
